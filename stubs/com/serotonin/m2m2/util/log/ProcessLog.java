// Stand-in for the m2m2 host (stubs/): a process's log, written to the writer it is given.
package com.serotonin.m2m2.util.log;

import java.io.PrintWriter;

public class ProcessLog {
	public enum LogLevel {
		DEBUG
	}

	private final String id;
	private final PrintWriter out;

	public ProcessLog(String id, LogLevel level, PrintWriter out) {
		this.id = id;
		this.out = out;
	}

	public void error(Throwable t) {
		out.println(id + " ERROR " + t);
		out.flush();
	}

	/** Closes the writer it was given. */
	public void close() {
		out.close();
	}
}
