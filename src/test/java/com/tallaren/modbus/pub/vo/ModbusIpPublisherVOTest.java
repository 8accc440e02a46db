/*
 * Checks the Modbus IP publisher VO: Java serialization keeps its port, encapsulation flag, slave
 * id and every field of its points, and it lists its event types in a fixed order, each with an
 * export code.
 */
package com.tallaren.modbus.pub.vo;

import static com.tallaren.modbus.pub.ModbusIpPublisherExample.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.serotonin.m2m2.vo.event.EventTypeVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ModbusIpPublisherVOTest {

	@Test
	public void survivesJavaSerialization() throws Exception {
		ModbusIpPublisherVO vo = new ModbusIpPublisherVO();
		vo.setPort(1502);
		vo.setEncapsulated(true);
		vo.setSlaveId(7);
		// Every point field gets a different value, so a field read back into the wrong place
		// fails the comparison below.
		vo.setPoints(new ArrayList<ModbusPublishedPointVO>(Arrays.asList(point(3, 4, 10, 19, 6, true))));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(vo);
		}
		ModbusIpPublisherVO read = (ModbusIpPublisherVO) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals(Arrays.asList(1502, true, 7), Arrays.asList(read.getPort(), read.isEncapsulated(), read.getSlaveId()));
		ModbusPublishedPointVO point = read.getPoints().get(0);
		assertEquals(Arrays.asList(3, 4, 10, 19, 6, true), Arrays.asList(point.getDataPointId(), point.getRegisterType(),
				point.getOffset(), point.getModbusDataType(), point.getRegisterCount(), point.isReadOnly()));
	}

	@Test
	public void listsItsEventTypesWithExportCodes() {
		ModbusIpPublisherVO vo = new ModbusIpPublisherVO();
		List<EventTypeVO> types = new ArrayList<EventTypeVO>();
		// Fills the given list instead of returning one.
		vo.getEventTypesImpl(types);
		List<Integer> references = new ArrayList<Integer>();
		for (EventTypeVO type : types) {
			references.add(type.getTypeRef2());
			assertNotNull(vo.getEventCodes().getCode(type.getTypeRef2()));
		}
		// The order of the typeRef2 values is asserted, so adding or reordering event types
		// changes this list.
		assertEquals(Arrays.asList(3, 4, 5, 0, 1, 2), references);
	}
}
