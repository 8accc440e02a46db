// Stand-in for the m2m2 host (stubs/): the most points a publisher of a type may have. No licence
// exists here, so the limit always applies.
package com.serotonin.m2m2.module.license;

public class PublisherTypePointsLimit {
	private final String moduleName;
	private final String publisherType;
	private final int limit;
	private final String key;

	public PublisherTypePointsLimit(String moduleName, String publisherType, int limit, String key) {
		this.moduleName = moduleName;
		this.publisherType = publisherType;
		this.limit = limit;
		this.key = key;
	}

	/** Refuses a publisher of this type with more points than the limit. */
	public void check(String publisherType, int points) {
		if (this.publisherType.equals(publisherType) && points > limit)
			throw new IllegalStateException("Licence " + key + " of module " + moduleName + " allows at most " + limit + " points");
	}
}
