// Stand-in for the m2m2 host (stubs/): a published point's new value, waiting to be sent.
package com.serotonin.m2m2.rt.publish;

import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.vo.publish.PublishedPointVO;

public class PublishQueueEntry<T extends PublishedPointVO> {
	private final T vo;
	private final PointValueTime pvt;

	public PublishQueueEntry(T vo, PointValueTime pvt) {
		this.vo = vo;
		this.pvt = pvt;
	}
}
