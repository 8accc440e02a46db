// Stand-in for the m2m2 host (stubs/): the data types of the host's data points.
package com.serotonin.m2m2;

public interface DataTypes {
	int BINARY = 1;
	int MULTISTATE = 2;
	int NUMERIC = 3;
	int ALPHANUMERIC = 4;
}
