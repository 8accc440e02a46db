// Stand-in for the m2m2 host (stubs/): the new values a publisher has yet to send.
package com.serotonin.m2m2.rt.publish;

import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.vo.publish.PublishedPointVO;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PublishQueue<T extends PublishedPointVO> {
	private final Queue<PublishQueueEntry<T>> entries = new ConcurrentLinkedQueue<PublishQueueEntry<T>>();

	public void add(T vo, PointValueTime pvt) {
		entries.add(new PublishQueueEntry<T>(vo, pvt));
	}

	/** The oldest entry, left in the queue, or null. */
	public PublishQueueEntry<T> next() {
		return entries.peek();
	}

	public void remove(PublishQueueEntry<T> entry) {
		entries.remove(entry);
	}
}
