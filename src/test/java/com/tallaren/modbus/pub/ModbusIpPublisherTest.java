/*
 * Drives publishers end to end: each test starts host data points, saves a publisher through the
 * edit page's DWR class on a free loopback port, then talks Modbus to it as a master and checks
 * the answers, the host's point values and the publisher's events. The module is loaded once per
 * class so the DWR save can find the publisher definition. Data point ids differ between tests
 * because the host is one static instance, so points started in one test stay running for the
 * later ones.
 */
package com.tallaren.modbus.pub;

import static com.tallaren.modbus.pub.ModbusIpPublisherExample.point;
import static com.tallaren.modbus.pub.PublisherTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tallaren.modbus.pub.rt.ModbusIpPublisherRT;
import com.tallaren.modbus.pub.rt.ModbusPublisherRT;
import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.ghgande.j2mod.modbus.Modbus;
import com.ghgande.j2mod.modbus.ModbusSlaveException;
import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.DataTypes;
import com.serotonin.m2m2.rt.RuntimeManager;
import com.serotonin.m2m2.rt.dataImage.types.BinaryValue;
import com.serotonin.m2m2.rt.dataImage.types.MultistateValue;
import com.serotonin.m2m2.rt.dataImage.types.NumericValue;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.exception.IllegalDataAddressException;
import com.serotonin.modbus4j.locator.BaseLocator;
import com.serotonin.modbus4j.locator.NumericLocator;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;

import org.junit.BeforeClass;
import org.junit.Test;

public class ModbusIpPublisherTest {
	private static final RuntimeManager host = Common.runtimeManager;

	@BeforeClass
	public static void loadModule() throws Exception {
		// Registers the definition under its type name; without it the registry lookup in
		// saveModbusIpPublisher returns null and the save fails with a NullPointerException.
		ModbusIpPublisherExample.loadModule();
	}

	@Test
	public void exampleServesEveryPoint() throws Exception {
		int port = freePort();
		ModbusIpPublisherExample.main(new String[] { String.valueOf(port) });
		ModbusMaster master = master(port);
		// Range 3 is holding registers, range 4 input registers and data type 14 an eight-byte
		// float, so 21.5 fills holding registers 0 to 3.
		assertEquals(21.5, master.getValue(new NumericLocator(1, 3, 0, 14)));
		// Data type 5 is a four-byte signed int, matching the two registers the example gives the
		// multistate point at offset 4.
		assertEquals(2, master.getValue(new NumericLocator(1, 3, 4, 5)));
		// Type 19 is a variable-length string over 4 registers, 8 bytes, room for "hello".
		assertEquals("hello", master.getValue(BaseLocator.createLocator(1, 3, 10, 19, 0, 4)));
		assertTrue(master.readCoils(1, 0, 1).getBit(0));
		// Point 5 is not settable but is still served for reading, here from input register 0.
		assertEquals(100.0, master.getValue(new NumericLocator(1, 4, 0, 14)));
	}

	@Test
	public void mastersSetDataPointsWhereAllowed() throws Throwable {
		host.startDataPoint(11, "settable numeric", DataTypes.NUMERIC, true, new NumericValue(21.5));
		host.startDataPoint(12, "binary", DataTypes.BINARY, true, new BinaryValue(true));
		host.startDataPoint(13, "read-only binary", DataTypes.BINARY, true, new BinaryValue(false));
		host.startDataPoint(14, "not settable numeric", DataTypes.NUMERIC, false, new NumericValue(100));
		int port = freePort();
		// Point 11 is mapped three times: read-only at holding 0, writable at holding 8, and on
		// coil 2, which later gives a data type mismatch.
		int id = start(1, port, false, point(11, 3, 0, 14, 4, true), point(14, 3, 4, 14, 4, false),
				point(11, 3, 8, 14, 4, false), point(12, 1, 0, 1, 1, false), point(13, 1, 1, 1, 1, true),
				point(11, 1, 2, 1, 1, false));
		ModbusMaster master = master(port);

		// Two 4-register points read back whole in one request
		ByteBuffer adjacent = ByteBuffer.allocate(16);
		// Eight registers from 0 span the points at offsets 0 and 4; each register adds two bytes,
		// so the two doubles start at bytes 0 and 8.
		for (InputRegister register : master.readMultipleRegisters(1, 0, 8))
			adjacent.put(register.toBytes());
		assertEquals(21.5, adjacent.getDouble(0), 0);
		assertEquals(100, adjacent.getDouble(8), 0);

		// These three writes hit a read-only point, a data point the host marks not settable and a
		// read-only coil; none of them changes a value.
		master.setValue(new NumericLocator(1, 3, 0, 14), 99.0);
		master.setValue(new NumericLocator(1, 3, 4, 14), 5.0);
		master.writeCoil(1, 1, true);
		assertEquals(21.5, host.getDataPoint(11).getPointValue().getValue().getDoubleValue(), 0);
		assertEquals(100, host.getDataPoint(14).getPointValue().getValue().getDoubleValue(), 0);
		assertFalse(host.getDataPoint(13).getPointValue().getBooleanValue());
		// By this point the publisher has raised the not-settable event under its own id.
		assertTrue(eventActive(id, ModbusPublisherRT.DATA_POINT_NOT_SETTABLE));

		// The set on point 12 is checked through the line printed to System.out, which names the
		// publisher's id as the source.
		String printed = printed(() -> {
			master.setValue(new NumericLocator(1, 3, 8, 14), 42.25);
			master.writeCoil(1, 0, false);
		});
		assertEquals(42.25, host.getDataPoint(11).getPointValue().getValue().getDoubleValue(), 0);
		assertFalse(host.getDataPoint(12).getPointValue().getBooleanValue());
		assertTrue(printed.contains("binary set to false by MODBUS_PUBLISHER " + id));

		// Reading the numeric point mapped to coil 2 fails with an illegal address exception and
		// raises the data type mismatch event.
		assertEquals(Modbus.ILLEGAL_ADDRESS_EXCEPTION, assertThrows(ModbusSlaveException.class, () -> master.readCoils(1, 2, 1)).getType());
		assertTrue(eventActive(id, ModbusPublisherRT.DATA_TYPE_MISMATCH));
		// The last mapped holding register is 11 (offset 8 plus 4 registers), so offset 12 is not
		// served.
		assertThrows(IllegalDataAddressException.class, () -> master.getValue(new NumericLocator(1, 3, 12, 2)));
	}

	@Test
	public void writesFollowThePointsTypeAndValue() throws Exception {
		host.startDataPoint(51, "two-byte numeric", DataTypes.NUMERIC, true, new NumericValue(1));
		host.startDataPoint(52, "one-register multistate", DataTypes.MULTISTATE, true, new MultistateValue(2));
		host.startDataPoint(53, "numeric with no value", DataTypes.NUMERIC, true, null);
		host.startDataPoint(54, "binary with no value", DataTypes.BINARY, true, null);
		int port = freePort();
		// Data types: 3 two-byte signed for point 51, 2 two-byte unsigned for the multistate, 8 a
		// four-byte float over two registers, 2 again for binary point 54 on register 4, which is
		// also on coil 0.
		start(1, port, false, point(51, 3, 0, 3, 1, false), point(52, 3, 1, 2, 1, false),
				point(53, 3, 2, 8, 2, false), point(54, 3, 4, 2, 1, false), point(54, 1, 0, 1, 1, false));
		ModbusMaster master = master(port);

		// Binary point 54 was started with no value and its coil reads false.
		assertFalse(master.readCoils(1, 0, 1).getBit(0));
		master.setValue(new NumericLocator(1, 3, 0, 3), -7);
		master.writeSingleRegister(1, 1, new SimpleRegister(3));
		// Only the high register of the float is written: 0x4228 with register 3 at zero makes
		// 0x42280000, which is 42.0 as an IEEE single.
		master.writeSingleRegister(1, 2, new SimpleRegister(0x4228));
		// Writing 1 to the register of binary point 54 sets it true.
		master.writeSingleRegister(1, 4, new SimpleRegister(1));
		assertEquals(-7, host.getDataPoint(51).getPointValue().getValue().getDoubleValue(), 0);
		assertEquals(3, host.getDataPoint(52).getPointValue().getValue().getIntegerValue());
		assertEquals(42, host.getDataPoint(53).getPointValue().getValue().getDoubleValue(), 0);
		assertTrue(host.getDataPoint(54).getPointValue().getBooleanValue());
	}

	@Test
	public void publishersShareAPortWhenCompatible() throws Exception {
		host.startDataPoint(21, "shared", DataTypes.NUMERIC, true, new NumericValue(7.5));
		ModbusPublishedPointVO point = point(21, 3, 0, 14, 4, false);
		int port = freePort();
		int otherPort = freePort();
		start(1, port, false, point);
		ModbusMaster master = master(port);
		// A second slave id with the same port and encapsulation joins the listener already there.
		start(2, port, false, point);
		start(1, otherPort, false, point);
		// Slave 2 is already served on this port, so this publisher raises an init error event
		// instead.
		int sameSlaveId = start(2, port, false, point);
		// An encapsulated publisher cannot join the plain TCP listener on this port and also
		// raises an init error.
		int otherEncapsulation = start(3, port, true, point);

		assertEquals(7.5, master.getValue(new NumericLocator(1, 3, 0, 14)));
		assertEquals(7.5, master.getValue(new NumericLocator(2, 3, 0, 14)));
		assertEquals(7.5, master(otherPort).getValue(new NumericLocator(1, 3, 0, 14)));
		assertTrue(eventActive(sameSlaveId, ModbusIpPublisherRT.MODBUS_INIT_ERROR_EVENT));
		assertTrue(eventActive(otherEncapsulation, ModbusIpPublisherRT.MODBUS_INIT_ERROR_EVENT));
		// Slave 3 did not start, so the shared listener refuses requests for it.
		assertThrows(IllegalDataAddressException.class, () -> master.getValue(new NumericLocator(3, 3, 0, 14)));

		int takenPort;
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			takenPort = taken.getLocalPort();
			// The port is held by this socket, so the publisher started here raises the init error
			// event; await polls until it shows.
			int id = start(1, takenPort, false, point);
			await(() -> eventActive(id, ModbusIpPublisherRT.MODBUS_INIT_ERROR_EVENT));
		}
		// A publisher joining once the port is free starts the listener again
		start(2, takenPort, false, point);
		assertEquals(7.5, master(takenPort).getValue(new NumericLocator(2, 3, 0, 14)));
	}

	@Test
	public void servedPointsAndPortFollowTheHost() throws Exception {
		host.startDataPoint(31, "running", DataTypes.NUMERIC, true, new NumericValue(1));
		ModbusPublishedPointVO[] points = { point(31, 3, 0, 14, 4, false), point(32, 3, 4, 14, 4, false) };
		int port = freePort();
		int id = start(1, port, false, points);
		ModbusMaster master = master(port);

		// Point 32 is configured, but its data point is not running, so its address is refused
		// until the host starts it.
		assertThrows(IllegalDataAddressException.class, () -> master.getValue(new NumericLocator(1, 3, 4, 14)));
		host.startDataPoint(32, "started later", DataTypes.NUMERIC, true, new NumericValue(2));
		assertEquals(2.0, master.getValue(new NumericLocator(1, 3, 4, 14)));
		// Stopping a data point removes its registers from what the publisher serves, with no new
		// save of the publisher.
		host.stopDataPoint(31);
		assertThrows(IllegalDataAddressException.class, () -> master.getValue(new NumericLocator(1, 3, 0, 14)));

		// Saving the same id disabled stops the publisher; await then waits until the port refuses
		// connections.
		save(id, false, 1, port, false, points);
		await(() -> !accepts(port));
	}

	@Test
	public void encapsulatedPublisherAnswersRtuOverTcp() throws Exception {
		host.startDataPoint(41, "numeric", DataTypes.NUMERIC, true, new NumericValue(3.25));
		int port = freePort();
		start(1, port, true, point(41, 3, 0, 14, 4, false));
		await(() -> accepts(port));
		// The last constructor argument makes j2mod frame requests as RTU over TCP, the
		// encapsulated form.
		ModbusTCPMaster master = new ModbusTCPMaster("localhost", port, Modbus.DEFAULT_TIMEOUT, false, true);
		master.connect();
		// 3.25 as an eight-byte float is 0x400A000000000000, so its first register is 0x400A.
		assertEquals(0x400A, master.readMultipleRegisters(1, 0, 1)[0].getValue());
		master.disconnect();
	}
}
