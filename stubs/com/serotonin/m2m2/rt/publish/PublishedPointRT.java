// Stand-in for the m2m2 host (stubs/): a running published point; it follows its data point.
package com.serotonin.m2m2.rt.publish;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.vo.publish.PublishedPointVO;

public class PublishedPointRT<T extends PublishedPointVO> {
	private final T vo;
	private final PublisherRT<T> parent;

	public PublishedPointRT(T vo, PublisherRT<T> parent) {
		this.vo = vo;
		this.parent = parent;
		Common.runtimeManager.addDataPointListener(vo.getDataPointId(), this);
	}

	public T getVo() {
		return vo;
	}

	public void pointInitialized() {
		parent.pointInitialized(this);
	}

	public void pointTerminated() {
		parent.pointTerminated(this);
	}

	public void pointUpdated(PointValueTime newValue) {
		// Queues every update; the host chooses which updates to queue by the publisher's publish
		// type.
		parent.queue.add(vo, newValue);
	}

	void terminate() {
		Common.runtimeManager.removeDataPointListener(vo.getDataPointId(), this);
	}
}
