// Stand-in for modbus4j (stubs/): a slave serving one ProcessImage per slave id.
package com.serotonin.modbus4j;

import com.serotonin.modbus4j.exception.ModbusInitException;

public abstract class ModbusSlaveSet {
	/** An image added for a slave id already served replaces the old one. */
	public abstract void addProcessImage(ProcessImage processImage);

	/** Opens the listener and returns only when stop() closes it. */
	public abstract void start() throws ModbusInitException;

	public abstract void stop();
}
