// Stand-in for the m2m2 host (stubs/): a binary value.
package com.serotonin.m2m2.rt.dataImage.types;

import com.serotonin.m2m2.DataTypes;

public class BinaryValue extends DataValue {
	public BinaryValue(boolean value) {
		super(DataTypes.BINARY, value);
	}
}
