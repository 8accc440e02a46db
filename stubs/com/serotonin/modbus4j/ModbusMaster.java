// Stand-in for modbus4j (stubs/): a Modbus TCP master, handed on to j2mod's ModbusTCPMaster.
package com.serotonin.modbus4j;

import com.ghgande.j2mod.modbus.Modbus;
import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.ModbusSlaveException;
import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.msg.ReadExceptionStatusRequest;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.util.ModbusUtil;
import com.serotonin.modbus4j.exception.IllegalDataAddressException;
import com.serotonin.modbus4j.exception.ModbusInitException;
import com.serotonin.modbus4j.ip.IpParameters;
import com.serotonin.modbus4j.locator.BaseLocator;

import java.net.ConnectException;
import java.nio.ByteBuffer;

public class ModbusMaster extends ModbusTCPMaster {
	private static final long CONNECT_WAIT = 2000;

	/** Without keepAlive the master reconnects for each request. */
	public ModbusMaster(IpParameters params, boolean keepAlive) {
		super(params.getHost(), params.getPort(), Modbus.DEFAULT_TIMEOUT, !keepAlive, false);
	}

	/** Connects, retrying for up to 2 s while the connection is refused. */
	public void init() throws ModbusInitException {
		long end = System.currentTimeMillis() + CONNECT_WAIT;
		while (true) {
			try {
				connect();
				return;
			} catch (ConnectException e) {
				if (System.currentTimeMillis() > end)
					throw new ModbusInitException(e.getMessage());
				ModbusUtil.sleep(50);
			} catch (Exception e) {
				throw new ModbusInitException(e.getMessage());
			}
		}
	}

	/** Sends FC7 (read exception status): true when any answer comes, exception replies included. */
	public synchronized boolean testSlaveNode(int node) {
		ReadExceptionStatusRequest request = new ReadExceptionStatusRequest();
		request.setUnitID(node);
		transaction.setRequest(request);
		try {
			transaction.execute();
		} catch (ModbusSlaveException e) {
			return true;
		} catch (ModbusException e) {
			return false;
		}
		return true;
	}

	/** Reads the locator's holding (range 3) or input (range 4) registers and converts them. */
	public Object getValue(BaseLocator locator) throws ModbusException, IllegalDataAddressException {
		int count = locator.getRegisterCount();
		InputRegister[] registers = send(() -> locator.getRange() == 4
				? readInputRegisters(locator.getSlaveId(), locator.getOffset(), count)
				: readMultipleRegisters(locator.getSlaveId(), locator.getOffset(), count));
		ByteBuffer bytes = ByteBuffer.allocate(count * 2);
		for (InputRegister register : registers)
			bytes.put(register.toBytes());
		return locator.bytesToValueRealOffset(bytes.array(), 0);
	}

	/** Writes the value's registers: one with FC6, more with FC16. */
	public void setValue(BaseLocator locator, Object value) throws ModbusException, IllegalDataAddressException {
		short[] shorts = locator.valueToShorts(value);
		Register[] registers = new Register[shorts.length];
		for (int i = 0; i < shorts.length; i++)
			registers[i] = new SimpleRegister(shorts[i] & 0xffff);
		send(() -> shorts.length == 1
				? writeSingleRegister(locator.getSlaveId(), locator.getOffset(), registers[0])
				: writeMultipleRegisters(locator.getSlaveId(), locator.getOffset(), registers));
	}

	private interface Request<T> {
		T send() throws ModbusException;
	}

	/** An exception reply with code 2 becomes IllegalDataAddressException. */
	private static <T> T send(Request<T> request) throws ModbusException, IllegalDataAddressException {
		try {
			return request.send();
		} catch (ModbusSlaveException e) {
			if (e.isType(Modbus.ILLEGAL_ADDRESS_EXCEPTION))
				throw new IllegalDataAddressException();
			throw e;
		}
	}
}
