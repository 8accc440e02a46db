// Stand-in for modbus4j (stubs/): register packing.
package com.serotonin.modbus4j.base;

public class ModbusUtils {
	/** Packs two bytes into one register, high byte first. */
	public static short toShort(byte high, byte low) {
		return (short) ((high & 0xff) << 8 | (low & 0xff));
	}
}
