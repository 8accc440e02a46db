// Stand-in for modbus4j (stubs/): a Modbus TCP slave, handed on to j2mod's TCP slave on this machine's loopback address.
package com.serotonin.modbus4j.ip.tcp;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.DigitalIn;
import com.ghgande.j2mod.modbus.procimg.DigitalOut;
import com.ghgande.j2mod.modbus.procimg.FIFO;
import com.ghgande.j2mod.modbus.procimg.File;
import com.ghgande.j2mod.modbus.procimg.IllegalAddressException;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleInputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;
import com.serotonin.modbus4j.ModbusSlaveSet;
import com.serotonin.modbus4j.ProcessImage;
import com.serotonin.modbus4j.exception.IllegalDataAddressException;
import com.serotonin.modbus4j.exception.ModbusInitException;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * RTU over TCP when encapsulated.
 */
public class TcpSlave extends ModbusSlaveSet {
	private static final int POOL_SIZE = 5;
	private final int port;
	private final boolean encapsulated;
	private final Map<Integer, ProcessImage> processImages = new HashMap<Integer, ProcessImage>();
	private ModbusSlave slave;

	public TcpSlave(int port, boolean encapsulated) {
		this.port = port;
		this.encapsulated = encapsulated;
	}

	@Override
	public synchronized void addProcessImage(ProcessImage processImage) {
		processImages.put(processImage.getSlaveId(), processImage);
		if (slave != null)
			slave.addProcessImage(processImage.getSlaveId(), new J2modImage(processImage));
	}

	/** A port that cannot be bound throws with j2mod's reason. */
	@Override
	public synchronized void start() throws ModbusInitException {
		try {
			// Binds only the loopback address, so no other machine can reach this slave;
			// modbus4j's TcpSlave listens on every interface.
			slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, POOL_SIZE, encapsulated);
			for (ProcessImage processImage : processImages.values())
				slave.addProcessImage(processImage.getSlaveId(), new J2modImage(processImage));
			slave.open();
		} catch (ModbusException e) {
			// Closed through j2mod's factory, or a later slave on this port would reuse it
			stop();
			throw new ModbusInitException(e.getMessage());
		}
		ModbusSlave opened = slave;
		try {
			while (slave == opened)
				wait();
		} catch (InterruptedException e) {
			stop();
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public synchronized void stop() {
		if (slave != null)
			slave.close();
		slave = null;
		notifyAll();
	}

	private interface Access<T> {
		T run() throws IllegalDataAddressException;
	}

	/** Runs inside the call j2mod guards, so an illegal address becomes Modbus exception 2. */
	private static <T> T access(Access<T> access) {
		try {
			return access.run();
		} catch (IllegalDataAddressException e) {
			throw new IllegalAddressException();
		}
	}

	private static <T> T[] range(T[] values, int offset, IntFunction<T> get) {
		for (int i = 0; i < values.length; i++)
			values[i] = get.apply(offset + i);
		return values;
	}

	/**
	 * Serves a ProcessImage to j2mod: each value is read from the image when j2mod asks for it,
	 * and each write goes to the image's writeCoil or writeHoldingRegister.
	 */
	private static class J2modImage implements com.ghgande.j2mod.modbus.procimg.ProcessImage {
		private static final int COUNT = 65536;
		private final ProcessImage image;

		J2modImage(ProcessImage image) {
			this.image = image;
		}

		public DigitalOut[] getDigitalOutRange(int offset, int count) {
			return range(new DigitalOut[count], offset, this::getDigitalOut);
		}

		public DigitalOut getDigitalOut(int offset) {
			boolean coil = access(() -> image.getCoil(offset));
			return new DigitalOut() {
				public boolean isSet() {
					return coil;
				}

				public void set(boolean value) {
					access(() -> {
						image.writeCoil(offset, value);
						return null;
					});
				}
			};
		}

		public int getDigitalOutCount() {
			return COUNT;
		}

		public DigitalIn[] getDigitalInRange(int offset, int count) {
			return range(new DigitalIn[count], offset, this::getDigitalIn);
		}

		public DigitalIn getDigitalIn(int offset) {
			return new SimpleDigitalIn(access(() -> image.getInput(offset)));
		}

		public int getDigitalInCount() {
			return COUNT;
		}

		public InputRegister[] getInputRegisterRange(int offset, int count) {
			return range(new InputRegister[count], offset, this::getInputRegister);
		}

		public InputRegister getInputRegister(int offset) {
			return new SimpleInputRegister(access(() -> image.getInputRegister(offset)));
		}

		public int getInputRegisterCount() {
			return COUNT;
		}

		public Register[] getRegisterRange(int offset, int count) {
			return range(new Register[count], offset, this::getRegister);
		}

		public Register getRegister(int offset) {
			short value = access(() -> image.getHoldingRegister(offset));
			return new SimpleRegister((byte) (value >> 8), (byte) value) {
				@Override
				public void setValue(int value) {
					access(() -> {
						image.writeHoldingRegister(offset, (short) value);
						return null;
					});
					super.setValue(value);
				}

				@Override
				public void setValue(byte[] bytes) {
					setValue((bytes[0] & 0xff) << 8 | (bytes[1] & 0xff));
				}
			};
		}

		public int getRegisterCount() {
			return COUNT;
		}

		public File getFile(int offset) {
			throw new IllegalAddressException();
		}

		public File getFileByNumber(int number) {
			throw new IllegalAddressException();
		}

		public int getFileCount() {
			return 0;
		}

		public FIFO getFIFO(int offset) {
			throw new IllegalAddressException();
		}

		public FIFO getFIFOByAddress(int address) {
			throw new IllegalAddressException();
		}

		public int getFIFOCount() {
			return 0;
		}
	}
}
