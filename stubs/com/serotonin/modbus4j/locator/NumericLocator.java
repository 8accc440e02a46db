// Stand-in for modbus4j (stubs/): a locator of a number, its register count given by its data type.
package com.serotonin.modbus4j.locator;

public class NumericLocator extends BaseLocator {
	public NumericLocator(int slaveId, int range, int offset, int dataType) {
		super(slaveId, range, offset, dataType, 0);
	}
}
