// Stand-in for the m2m2 host (stubs/): the running data points and publishers.
package com.serotonin.m2m2.rt;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.module.ModuleRegistry;
import com.serotonin.m2m2.module.license.PublisherTypePointsLimit;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.rt.dataImage.SetPointSource;
import com.serotonin.m2m2.rt.dataImage.types.DataValue;
import com.serotonin.m2m2.rt.publish.PublishedPointRT;
import com.serotonin.m2m2.rt.publish.PublisherRT;
import com.serotonin.m2m2.vo.publish.PublisherVO;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RuntimeManager {
	private final Map<Integer, DataPointRT> dataPoints = new ConcurrentHashMap<Integer, DataPointRT>();
	private final Map<Integer, List<PublishedPointRT<?>>> listeners = new ConcurrentHashMap<Integer, List<PublishedPointRT<?>>>();
	private final Map<Integer, PublisherVO<?>> publishers = new ConcurrentHashMap<Integer, PublisherVO<?>>();
	private final Map<Integer, PublisherRT<?>> runningPublishers = new ConcurrentHashMap<Integer, PublisherRT<?>>();
	private final AtomicInteger lastPublisherId = new AtomicInteger();

	/** Starts a data point and tells the published points that follow it. */
	public void startDataPoint(int id, String name, int dataTypeId, boolean settable, DataValue value) {
		DataPointRT dataPoint = new DataPointRT(name, dataTypeId, settable, new PointValueTime(value, System.currentTimeMillis()));
		dataPoints.put(id, dataPoint);
		for (PublishedPointRT<?> listener : getListeners(id))
			listener.pointInitialized();
	}

	public void stopDataPoint(int id) {
		dataPoints.remove(id);
		for (PublishedPointRT<?> listener : getListeners(id))
			listener.pointTerminated();
	}

	public DataPointRT getDataPoint(int id) {
		return dataPoints.get(id);
	}

	/**
	 * Only stores the value in memory, prints the change to standard output and tells this point's
	 * listeners; the host's RuntimeManager hands the set to the running data source of the point.
	 */
	public void setDataPointValue(int id, DataValue value, SetPointSource source) {
		PointValueTime pointValue = new PointValueTime(value, System.currentTimeMillis());
		DataPointRT dataPoint = dataPoints.get(id);
		dataPoint.setPointValue(pointValue);
		System.out.println(dataPoint.getVO().getName() + " set to " + value.getObjectValue() + " by "
				+ source.getSetPointSourceType() + " " + source.getSetPointSourceId());
		for (PublishedPointRT<?> listener : getListeners(id))
			listener.pointUpdated(pointValue);
	}

	public void addDataPointListener(int dataPointId, PublishedPointRT<?> listener) {
		getListeners(dataPointId).add(listener);
	}

	public void removeDataPointListener(int dataPointId, PublishedPointRT<?> listener) {
		getListeners(dataPointId).remove(listener);
	}

	private List<PublishedPointRT<?>> getListeners(int dataPointId) {
		return listeners.computeIfAbsent(dataPointId, id -> new CopyOnWriteArrayList<PublishedPointRT<?>>());
	}

	/**
	 * Stores the publisher (a new id when new), stops its running RT and, when enabled, starts a new
	 * one. A publisher over its type's points limit is refused.
	 */
	public void savePublisher(PublisherVO<?> vo) {
		for (PublisherTypePointsLimit limit : ModuleRegistry.getLicenseEnforcements())
			limit.check(vo.getDefinition().getPublisherTypeName(), vo.getPoints().size());
		// Ids are counted in memory from 1, and publishers are kept only in these maps; the host's
		// RuntimeManager has its database store the publisher and give it its id.
		if (vo.getId() == Common.NEW_ID)
			vo.setId(lastPublisherId.incrementAndGet());
		publishers.put(vo.getId(), vo);
		PublisherRT<?> running = runningPublishers.remove(vo.getId());
		if (running != null)
			running.terminate();
		if (vo.isEnabled()) {
			PublisherRT<?> publisher = vo.createPublisherRT();
			runningPublishers.put(vo.getId(), publisher);
			publisher.initialize();
		}
	}

	public PublisherVO<?> getPublisher(int id) {
		return publishers.get(id);
	}
}
