// Stand-in for the m2m2 host (stubs/): a running publisher.
package com.serotonin.m2m2.rt.publish;

import com.serotonin.m2m2.vo.publish.PublishedPointVO;
import com.serotonin.m2m2.vo.publish.PublisherVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PublisherRT<T extends PublishedPointVO> {
	private final PublisherVO<T> vo;
	private SendThread sendThread;
	protected final List<PublishedPointRT<T>> pointRTs = new ArrayList<PublishedPointRT<T>>();
	protected final PublishQueue<T> queue = new PublishQueue<T>();

	public PublisherRT(PublisherVO<T> vo) {
		this.vo = vo;
	}

	public int getId() {
		return vo.getId();
	}

	public PublisherVO<T> getVo() {
		return vo;
	}

	public abstract void initialize();

	/** Makes a running point for each configured point and starts the send thread. */
	protected void initialize(SendThread sendThread) {
		this.sendThread = sendThread;
		for (T point : vo.getPoints())
			pointRTs.add(new PublishedPointRT<T>(point, this));
		sendThread.initialize();
	}

	public void terminate() {
		sendThread.terminate();
		for (PublishedPointRT<T> pointRT : pointRTs)
			pointRT.terminate();
	}

	/** The point's data point has started. */
	protected void pointInitialized(PublishedPointRT<T> rt) {
	}

	/** The point's data point has stopped. */
	protected void pointTerminated(PublishedPointRT<T> rt) {
	}

	protected Map<String, Object> createEventContext() {
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("publisher", vo);
		return context;
	}
}
