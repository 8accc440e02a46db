/*
 * Calls finalize directly on a runtime built from a default VO, then checks that System.out, here
 * the capture stream, still takes output.
 */
package com.tallaren.modbus.pub.rt;

import static com.tallaren.modbus.pub.PublisherTests.printed;
import static org.junit.Assert.assertTrue;

import com.tallaren.modbus.pub.vo.ModbusIpPublisherVO;

import org.junit.Test;

public class ModbusIpPublisherRTTest {

	@Test
	public void finalizedPublisherLeavesStandardOutputOpen() throws Throwable {
		String printed = printed(() -> {
			new ModbusIpPublisherRT(new ModbusIpPublisherVO()).finalize();
			System.out.println("still open");
		});
		assertTrue(printed.contains("still open"));
	}
}
