// Stand-in for the m2m2 host (stubs/): a numeric value.
package com.serotonin.m2m2.rt.dataImage.types;

import com.serotonin.m2m2.DataTypes;

public class NumericValue extends DataValue {
	public NumericValue(double value) {
		super(DataTypes.NUMERIC, value);
	}
}
