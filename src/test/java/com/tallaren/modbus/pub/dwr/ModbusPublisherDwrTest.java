/*
 * Checks the DWR save path: invalid slave ids and ports come back as messages naming the field
 * with no id saved, a valid slave id is served, and the points limit of the publisher type refuses
 * one point too many.
 */
package com.tallaren.modbus.pub.dwr;

import static com.tallaren.modbus.pub.ModbusIpPublisherExample.point;
import static com.tallaren.modbus.pub.PublisherTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tallaren.modbus.pub.ModbusIpPublisherExample;
import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.DataTypes;
import com.serotonin.m2m2.i18n.ProcessMessage;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.rt.dataImage.types.NumericValue;
import com.serotonin.modbus4j.locator.NumericLocator;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class ModbusPublisherDwrTest {

	@BeforeClass
	public static void loadModule() throws Exception {
		ModbusIpPublisherExample.loadModule();
	}

	/**
	 * Writes each message as field=key and a space, then the data map, so a rejected save ends in
	 * "{}" because no id was added.
	 */
	private static String messages(ProcessResult result) {
		StringBuilder messages = new StringBuilder();
		for (ProcessMessage message : result.getMessages())
			messages.append(message.getContextKey()).append('=').append(message.getContextualMessage().getKey()).append(' ');
		return messages.toString() + result.getData();
	}

	@Test
	public void savingStartsAValidPublisherOnly() throws Exception {
		Common.runtimeManager.startDataPoint(61, "numeric", DataTypes.NUMERIC, true, new NumericValue(6.5));
		ModbusPublishedPointVO point = point(61, 3, 0, 14, 4, false);
		int port = freePort();
		// 248 is refused as invalid while 247 is served below, so 247 is the highest slave id
		// accepted.
		assertEquals("slaveId=validate.invalidValue {}", messages(save(Common.NEW_ID, true, 248, port, false, point)));
		assertEquals("slaveId=validate.cannotBeNegative {}", messages(save(Common.NEW_ID, true, -1, port, false, point)));
		assertEquals("port=validate.cannotBeNegative {}", messages(save(Common.NEW_ID, true, 1, -1, false, point)));

		start(247, port, false, point);
		assertEquals(6.5, master(port).getValue(new NumericLocator(247, 3, 0, 14)));
	}

	@Test
	public void pointsLimitOfTheTypeApplies() {
		ModbusPublishedPointVO[] points = new ModbusPublishedPointVO[21];
		// Offsets step by 4 so the 21 four-register points do not overlap: 0, 4, up to 80.
		for (int i = 0; i < points.length; i++)
			points[i] = point(62, 3, i * 4, 14, 4, false);
		// The IllegalStateException is the points limit check throwing, not a validation message;
		// data point 62 is never started, so only the count matters.
		assertThrows(IllegalStateException.class, () -> save(Common.NEW_ID, false, 1, 502, false, points));
		ModbusPublishedPointVO[] twenty = Arrays.copyOf(points, 20);
		// The limit check throws only when points exceed the limit, so 21 refused and 20 accepted
		// put the limit at 20.
		assertTrue(save(Common.NEW_ID, false, 1, 502, false, twenty).getData().containsKey("id"));
	}
}
