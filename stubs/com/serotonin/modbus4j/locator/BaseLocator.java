// Stand-in for modbus4j (stubs/): where a value lies in a slave and how it is packed into registers.
package com.serotonin.modbus4j.locator;

import java.nio.ByteBuffer;

/**
 * Ranges: 1 coil, 2 discrete input, 3 holding register, 4 input register. Data types, big-endian
 * and high word first: 1 binary (coils and inputs only), 2 two-byte unsigned int, 3 two-byte
 * signed int, 4 four-byte unsigned int, 5 four-byte signed int, 8 four-byte float, 14 eight-byte
 * float, 19 string over registerCount registers.
 */
public class BaseLocator {
	private final int slaveId;
	private final int range;
	private final int offset;
	private final int dataType;
	private final int registerCount;

	protected BaseLocator(int slaveId, int range, int offset, int dataType, int registerCount) {
		this.slaveId = slaveId;
		this.range = range;
		this.offset = offset;
		this.dataType = dataType;
		this.registerCount = registerCount;
	}

	/** Keeps its numbers; only a conversion asked of a type it lacks fails. */
	public static BaseLocator createLocator(int slaveId, int range, int offset, int dataType, int bit, int registerCount) {
		return new BaseLocator(slaveId, range, offset, dataType, registerCount);
	}

	public int getSlaveId() {
		return slaveId;
	}

	public int getRange() {
		return range;
	}

	public int getOffset() {
		return offset;
	}

	public int getRegisterCount() {
		switch (dataType) {
		case 2:
		case 3:
			return 1;
		case 4:
		case 5:
		case 8:
			return 2;
		case 14:
			return 4;
		case 19:
			return registerCount;
		default:
			throw new IllegalArgumentException("No register conversion for data type " + dataType);
		}
	}

	/** A string is padded with zero bytes or cut to fit its registers. */
	public short[] valueToShorts(Object value) {
		byte[] bytes = new byte[getRegisterCount() * 2];
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		switch (dataType) {
		case 2:
		case 3:
			buffer.putShort(((Number) value).shortValue());
			break;
		case 4:
		case 5:
			buffer.putInt((int) ((Number) value).longValue());
			break;
		case 8:
			buffer.putFloat(((Number) value).floatValue());
			break;
		case 14:
			buffer.putDouble(((Number) value).doubleValue());
			break;
		default: // 19
			byte[] text = value.toString().getBytes();
			buffer.put(text, 0, Math.min(text.length, bytes.length));
		}
		short[] shorts = new short[bytes.length / 2];
		ByteBuffer.wrap(bytes).asShortBuffer().get(shorts);
		return shorts;
	}

	/** Reads the value from data at the byte offset; a string ends at its first zero byte. */
	public Object bytesToValueRealOffset(byte[] data, int offset) {
		int length = Math.min(getRegisterCount() * 2, data.length - offset);
		ByteBuffer buffer = ByteBuffer.wrap(data, offset, length);
		switch (dataType) {
		case 2:
			return buffer.getShort() & 0xffff;
		case 3:
			return buffer.getShort();
		case 4:
			return buffer.getInt() & 0xffffffffL;
		case 5:
			return buffer.getInt();
		case 8:
			return buffer.getFloat();
		case 14:
			return buffer.getDouble();
		default: // 19
			int end = offset;
			while (end < offset + length && data[end] != 0)
				end++;
			return new String(data, offset, end - offset);
		}
	}
}
