// Stand-in for modbus4j (stubs/): where a TCP master connects.
package com.serotonin.modbus4j.ip;

public class IpParameters {
	private String host;
	private int port;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
