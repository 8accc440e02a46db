/*
 * Runs the TcpMaster sample and checks its printed output, then connects a master of its own to
 * port 502 and probes an address that must not be served there.
 */
package com.tallaren.modbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.tallaren.modbus.pub.PublisherTests;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.exception.IllegalDataAddressException;
import com.serotonin.modbus4j.locator.NumericLocator;

import org.junit.Test;

public class TcpMasterTest {

	@Test
	public void sampleAnswersWritesAndReadsBack() throws Throwable {
		assertEquals("true\n1800\n", PublisherTests.printed(() -> TcpMaster.main(new String[0])));

		ModbusMaster master = PublisherTests.master(502);
		// In modbus4j, range 3 is holding registers and data type 2 is a two-byte unsigned int, so
		// this reads holding register 1 of slave 1 alone.
		assertThrows(IllegalDataAddressException.class, () -> master.getValue(new NumericLocator(1, 3, 1, 2)));
	}
}
