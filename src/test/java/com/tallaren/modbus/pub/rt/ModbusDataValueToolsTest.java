/*
 * Checks ModbusDataValueTools both ways, host data values to 16-bit register words and back for
 * each data type, and that a value or data type it does not support throws
 * ShouldNeverHappenException.
 */
package com.tallaren.modbus.pub.rt;

import static com.tallaren.modbus.pub.rt.ModbusDataValueTools.convertToDataValue;
import static com.tallaren.modbus.pub.rt.ModbusDataValueTools.convertToShorts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.serotonin.ShouldNeverHappenException;
import com.serotonin.m2m2.DataTypes;
import com.serotonin.m2m2.rt.dataImage.types.AlphanumericValue;
import com.serotonin.m2m2.rt.dataImage.types.BinaryValue;
import com.serotonin.m2m2.rt.dataImage.types.DataValue;
import com.serotonin.m2m2.rt.dataImage.types.MultistateValue;
import com.serotonin.m2m2.rt.dataImage.types.NumericValue;

import org.junit.Test;

public class ModbusDataValueToolsTest {

	@Test
	public void valuesConvertToRegistersAndBack() {
		assertEquals(21.5, convertToDataValue(convertToShorts(new NumericValue(21.5)), DataTypes.NUMERIC).getDoubleValue(), 0);
		// A multistate becomes four words, with 5 in the second word and zeros after.
		assertArrayEquals(new short[] { 0, 5, 0, 0 }, convertToShorts(new MultistateValue(5)));
		assertEquals(5, convertToDataValue(new short[] { 0, 5, 0, 0 }, DataTypes.MULTISTATE).getIntegerValue());
		assertEquals("abcd", convertToDataValue(convertToShorts(new AlphanumericValue("abcd")), DataTypes.ALPHANUMERIC).getStringValue());
		// Characters go two to a register, high byte first: "abc" gives 0x61 0x62, then 0x63 with
		// a zero pad byte.
		assertArrayEquals(new short[] { 0x6162, 0x6300 }, convertToShorts(new AlphanumericValue("abc")));
		// A true binary sets the high byte of a single register.
		assertArrayEquals(new short[] { 0x0100 }, convertToShorts(new BinaryValue(true)));
		assertTrue(convertToDataValue(new short[] { 0x0100 }, DataTypes.BINARY).getBooleanValue());
		// A null value gives no registers at all.
		assertEquals(0, convertToShorts((DataValue) null).length);
	}

	@Test
	public void unsupportedTypesThrow() {
		// An anonymous DataValue subclass is none of the kinds the tools convert.
		assertThrows(ShouldNeverHappenException.class, () -> convertToShorts(new DataValue(5, null) {
		}));
		// 5 is outside the host's data type constants, which run from 1 to 4.
		assertThrows(ShouldNeverHappenException.class, () -> convertToDataValue(new short[4], 5));
	}
}
