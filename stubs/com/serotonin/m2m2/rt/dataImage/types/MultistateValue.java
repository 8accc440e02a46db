// Stand-in for the m2m2 host (stubs/): a multistate value.
package com.serotonin.m2m2.rt.dataImage.types;

import com.serotonin.m2m2.DataTypes;

public class MultistateValue extends DataValue {
	public MultistateValue(int value) {
		super(DataTypes.MULTISTATE, value);
	}
}
