// Stand-in for the m2m2 host (stubs/): an alphanumeric value.
package com.serotonin.m2m2.rt.dataImage.types;

import com.serotonin.m2m2.DataTypes;

public class AlphanumericValue extends DataValue {
	public AlphanumericValue(String value) {
		super(DataTypes.ALPHANUMERIC, value);
	}
}
