package com.tallaren.modbus.pub.rt;

import com.serotonin.ShouldNeverHappenException;
import com.serotonin.m2m2.DataTypes;
import com.serotonin.m2m2.rt.dataImage.types.AlphanumericValue;
import com.serotonin.m2m2.rt.dataImage.types.BinaryValue;
import com.serotonin.m2m2.rt.dataImage.types.DataValue;
import com.serotonin.m2m2.rt.dataImage.types.MultistateValue;
import com.serotonin.m2m2.rt.dataImage.types.NumericValue;
import com.serotonin.modbus4j.base.ModbusUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ModbusDataValueTools {
	
	/**
	 * Convert a data value into an array of register values to be returned.
	 * @param dataValue the value to convert, may be null
	 * @return an array of shorts that contains the register values to return
	 */
	public static short[] convertToShorts(DataValue dataValue) {
		//Convert the data value into the correct registers
		if(dataValue == null)
			return new short[0];
		
		// Every branch yields an even byte count, so convertToShorts drops no byte. For example,
		// "abc" is 3 bytes, padded to 4, giving 2 registers.
		byte[] data;
		switch(dataValue.getDataType()) {
		case DataTypes.ALPHANUMERIC:
			String stringValue = dataValue.getStringValue();
			// A null string becomes a single zero register.
			if(stringValue != null)
				data = stringValue.getBytes(); //Default charset
			else
				data = new byte[2];
			
			//Ensure that the length is not and odd number of bytes
			if(data.length % 2 != 0)
				data = Arrays.copyOf(data, data.length + 1);
			
			break;
		case DataTypes.BINARY:
			// One register with the flag in the high byte, so true packs as 0x0100.
			data = new byte[2];
			if(dataValue.getBooleanValue())
				data[0] = 1;
			else
				data[0] = 0;
			break;
		case DataTypes.MULTISTATE:
			// The int fills only the first 4 of 8 bytes. For example, 5 becomes the registers 0,
			// 5, 0, 0.
			data = new byte[8];
			ByteBuffer.wrap(data).putInt(dataValue.getIntegerValue());
			break;
		case DataTypes.NUMERIC:
			data = new byte[8];
			// A big-endian IEEE 754 double spread over 4 registers.
			ByteBuffer.wrap(data).putDouble(dataValue.getDoubleValue());
			break;
		default:
			throw new ShouldNeverHappenException("Unsupported Data Type: " + dataValue.getDataType());
		}
		
		return convertToShorts(data);
	}
	
	/**
	 * Pack consecutive byte pairs into an array of shorts
	 * @param data the bytes to pack; a trailing odd byte is ignored
	 * @return the packed register values
	 */
	public static short[] convertToShorts(byte[] data) {
		short[] sdata = new short[data.length / 2];
		for(int i=0; i<sdata.length; i++)
			sdata[i] = ModbusUtils.toShort(data[i*2], data[i*2 + 1]);
		return sdata;
	}
	
	public static DataValue convertToDataValue(short[] shorts, int dataTypeId) {
		// Registers are unpacked high byte first, matching convertToShorts. Empty input fails for
		// BINARY, and fewer than 2 or 4 shorts fails for MULTISTATE or NUMERIC.
		byte[] bytes = new byte[shorts.length * 2];
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		
		for(short value : shorts)
			buffer.putShort(value);
		
		DataValue dataValue;
		
		switch(dataTypeId) {
		case DataTypes.ALPHANUMERIC:
			dataValue = new AlphanumericValue(new String(bytes));
			break;
		case DataTypes.BINARY:
			if(bytes[0] == 0 && bytes[1] == 0)
				dataValue = new BinaryValue(false);
			else
				dataValue = new BinaryValue(true);
			break;
		case DataTypes.MULTISTATE:
			dataValue = new MultistateValue(ByteBuffer.wrap(bytes).getInt());
			break;
		case DataTypes.NUMERIC:
			dataValue = new NumericValue(ByteBuffer.wrap(bytes).getDouble());
			break;
		default:
			throw new ShouldNeverHappenException("Unsupported Data Type: " + dataTypeId);
		}
		
		return dataValue;
	}
}
