// Stand-in for the m2m2 host (stubs/): a running data point.
package com.serotonin.m2m2.rt.dataImage;

import com.serotonin.m2m2.vo.DataPointVO;

public class DataPointRT {
	private final DataPointVO vo;
	private final int dataTypeId;
	private volatile PointValueTime pointValue;

	public DataPointRT(String name, int dataTypeId, boolean settable, PointValueTime pointValue) {
		this.vo = new DataPointVO(name, settable);
		this.dataTypeId = dataTypeId;
		this.pointValue = pointValue;
	}

	public DataPointVO getVO() {
		return vo;
	}

	public int getDataTypeId() {
		return dataTypeId;
	}

	public PointValueTime getPointValue() {
		return pointValue;
	}

	/**
	 * Only replaces the value; the host's DataPointRT also stores it and tells the point's
	 * listeners.
	 */
	public void setPointValue(PointValueTime pointValue) {
		this.pointValue = pointValue;
	}
}
