// Stand-in for the m2m2 host (stubs/): a publisher's configured point.
package com.serotonin.m2m2.vo.publish;

import java.io.Serializable;

public class PublishedPointVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int dataPointId;

	public int getDataPointId() {
		return dataPointId;
	}

	public void setDataPointId(int dataPointId) {
		this.dataPointId = dataPointId;
	}
}
