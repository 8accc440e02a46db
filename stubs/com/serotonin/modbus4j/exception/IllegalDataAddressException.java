// Stand-in for modbus4j (stubs/): an offset that the slave does not serve (Modbus exception 2).
package com.serotonin.modbus4j.exception;

public class IllegalDataAddressException extends Exception {
	private static final long serialVersionUID = 1L;
}
