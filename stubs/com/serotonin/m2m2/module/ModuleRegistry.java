// Stand-in for the m2m2 host (stubs/): the definitions of the loaded modules and their licence enforcements.
package com.serotonin.m2m2.module;

import com.serotonin.m2m2.module.license.PublisherTypePointsLimit;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleRegistry {
	private static final Map<String, PublisherDefinition> PUBLISHER_DEFINITIONS = new ConcurrentHashMap<String, PublisherDefinition>();
	private static final List<PublisherTypePointsLimit> LICENSE_ENFORCEMENTS = new CopyOnWriteArrayList<PublisherTypePointsLimit>();

	public static void addDefinition(Module module, PublisherDefinition definition) {
		definition.module = module;
		PUBLISHER_DEFINITIONS.put(definition.getPublisherTypeName(), definition);
	}

	public static PublisherDefinition getPublisherDefinition(String publisherTypeName) {
		return PUBLISHER_DEFINITIONS.get(publisherTypeName);
	}

	public static void addLicenseEnforcement(PublisherTypePointsLimit enforcement) {
		LICENSE_ENFORCEMENTS.add(enforcement);
	}

	public static List<PublisherTypePointsLimit> getLicenseEnforcements() {
		return LICENSE_ENFORCEMENTS;
	}
}
