// Stand-in for the m2m2 host (stubs/): a data point's value of one data type.
package com.serotonin.m2m2.rt.dataImage.types;

public abstract class DataValue {
	private final int dataType;
	private final Object value;

	protected DataValue(int dataType, Object value) {
		this.dataType = dataType;
		this.value = value;
	}

	public int getDataType() {
		return dataType;
	}

	public Object getObjectValue() {
		return value;
	}

	public boolean getBooleanValue() {
		return (Boolean) value;
	}

	public int getIntegerValue() {
		return (Integer) value;
	}

	public double getDoubleValue() {
		return (Double) value;
	}

	public String getStringValue() {
		return (String) value;
	}
}
