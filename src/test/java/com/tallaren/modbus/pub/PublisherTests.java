/*
 * Helpers the publisher tests share: saves go through a fresh ModbusPublisherDwr as the edit
 * page's would, and the rest finds free loopback ports, connects masters, reads publisher events,
 * polls conditions and captures printed output.
 */
package com.tallaren.modbus.pub;

import static org.junit.Assert.assertTrue;

import com.tallaren.modbus.pub.dwr.ModbusPublisherDwr;
import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.rt.event.type.PublisherEventType;
import com.serotonin.modbus4j.ModbusFactory;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.ip.IpParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.function.ThrowingRunnable;

/** What the tests share: saving through the edit page's DWR class, masters and waiting on loopback. */
public class PublisherTests {

	public static ProcessResult save(int id, boolean enabled, int slaveId, int port, boolean encapsulated,
			ModbusPublishedPointVO... points) {
		// Every save uses the same xid and name; Common.NEW_ID asks for a new publisher, and a
		// test passes a returned id to save that one again.
		return new ModbusPublisherDwr().saveModbusIpPublisher(id, "MP_TEST", "test publisher", enabled,
				Arrays.asList(points), slaveId, port, encapsulated);
	}

	/** Saves a new enabled publisher and gives its id. */
	public static int start(int slaveId, int port, boolean encapsulated, ModbusPublishedPointVO... points) {
		// A rejected save adds no "id" to the data, so the cast gives null and unboxing it to int
		// throws NullPointerException.
		return (Integer) save(Common.NEW_ID, true, slaveId, port, encapsulated, points).getData().get("id");
	}

	public static int freePort() throws IOException {
		// Port 0 lets the system pick an unused port; the socket closes on return so the publisher
		// under test can bind it.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/** A master connected to the port, once a listener answers there. */
	public static ModbusMaster master(int port) throws Exception {
		IpParameters params = new IpParameters();
		params.setHost("localhost");
		params.setPort(port);
		ModbusMaster master = new ModbusFactory().createTcpMaster(params, false);
		master.init();
		return master;
	}

	public static boolean accepts(int port) {
		// Only checks that a TCP connect succeeds; the socket is closed at once.
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean eventActive(int publisherId, int subtype) {
		// Looks up the pair of publisher id and event subtype in the event manager's set of active
		// events.
		return Common.eventManager.isEventActive(new PublisherEventType(publisherId, subtype));
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 5 seconds, then asserts once more, so a condition still
		// false at the deadline fails the test.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(condition.getAsBoolean());
	}

	/** What the work prints to System.out. */
	public static String printed(ThrowingRunnable work) throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on so each println reaches the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			work.run();
		} finally {
			// Restored in finally so a failing run still leaves the real output in place.
			System.setOut(out);
		}
		// Dropping \r makes "true\r\n1800\r\n" compare equal to "true\n1800\n" whatever the
		// platform's line separator.
		return printed.toString().replace("\r", "");
	}
}
