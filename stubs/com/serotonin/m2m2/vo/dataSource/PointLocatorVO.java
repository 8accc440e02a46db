// Stand-in for the m2m2 host (stubs/): where a data point's value comes from.
package com.serotonin.m2m2.vo.dataSource;

public interface PointLocatorVO {
	boolean isSettable();
}
