// Stand-in for the m2m2 host (stubs/): a data point's name and locator.
package com.serotonin.m2m2.vo;

import com.serotonin.m2m2.vo.dataSource.PointLocatorVO;

public class DataPointVO {
	private final String name;
	private final PointLocatorVO pointLocator;

	public DataPointVO(String name, boolean settable) {
		this.name = name;
		this.pointLocator = () -> settable;
	}

	public String getName() {
		return name;
	}

	public PointLocatorVO getPointLocator() {
		return pointLocator;
	}
}
