// Stand-in for the m2m2 host (stubs/): an event of one publisher, equal by publisher id and subtype.
package com.serotonin.m2m2.rt.event.type;

import java.util.Objects;

public class PublisherEventType extends EventType {
	private final int publisherId;
	private final int subtype;

	public PublisherEventType(int publisherId, int subtype) {
		this.publisherId = publisherId;
		this.subtype = subtype;
	}

	@Override
	public boolean equals(Object that) {
		return that instanceof PublisherEventType && ((PublisherEventType) that).publisherId == publisherId
				&& ((PublisherEventType) that).subtype == subtype;
	}

	@Override
	public int hashCode() {
		return Objects.hash(publisherId, subtype);
	}
}
