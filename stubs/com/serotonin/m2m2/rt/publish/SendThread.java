// Stand-in for the m2m2 host (stubs/): a publisher's thread that sends its queue.
package com.serotonin.m2m2.rt.publish;

public abstract class SendThread extends Thread {
	private volatile boolean running;

	public SendThread(String name) {
		super(name);
	}

	public void initialize() {
		running = true;
		start();
	}

	public synchronized void terminate() {
		running = false;
		notifyAll();
	}

	@Override
	public void run() {
		runImpl();
	}

	protected abstract void runImpl();

	protected boolean isRunning() {
		return running;
	}

	/** Waits the time given, or until terminate. */
	protected synchronized void waitImpl(long time) {
		try {
			if (running)
				wait(time);
		} catch (InterruptedException e) {
			running = false;
		}
	}
}
