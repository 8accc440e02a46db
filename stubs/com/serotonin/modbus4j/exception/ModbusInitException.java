// Stand-in for modbus4j (stubs/): a master or slave that could not start.
package com.serotonin.modbus4j.exception;

public class ModbusInitException extends Exception {
	private static final long serialVersionUID = 1L;

	public ModbusInitException(String message) {
		super(message);
	}
}
