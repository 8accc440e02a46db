// Stand-in for the m2m2 host (stubs/): a data point's value and when it was set.
package com.serotonin.m2m2.rt.dataImage;

import com.serotonin.m2m2.rt.dataImage.types.DataValue;

public class PointValueTime {
	private final DataValue value;
	private final long time;

	public PointValueTime(DataValue value, long time) {
		this.value = value;
		this.time = time;
	}

	public DataValue getValue() {
		return value;
	}

	public boolean getBooleanValue() {
		return value.getBooleanValue();
	}
}
