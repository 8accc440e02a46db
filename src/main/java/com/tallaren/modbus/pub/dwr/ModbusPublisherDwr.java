package com.tallaren.modbus.pub.dwr;

import com.tallaren.modbus.pub.ModbusIpPublisherDefinition;
import com.tallaren.modbus.pub.vo.ModbusIpPublisherVO;
import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.module.ModuleRegistry;

import java.util.List;

/**
 * Server side of the edit page, called through DWR.
 */
public class ModbusPublisherDwr {

	/**
	 * Saves the publisher when its fields are valid. The returned messages name the fields they
	 * are about; a saved publisher's id is in the data under "id".
	 */
	public ProcessResult saveModbusIpPublisher(int id, String xid, String name, boolean enabled,
			List<ModbusPublishedPointVO> points, int slaveId, int port, boolean encapsulated) {
		ModbusIpPublisherVO p = (ModbusIpPublisherVO) ModuleRegistry
				.getPublisherDefinition(ModbusIpPublisherDefinition.typeName).baseCreatePublisherVO();
		p.setId(id);
		p.setXid(xid);
		p.setName(name);
		p.setEnabled(enabled);
		p.setPoints(points);
		p.setSlaveId(slaveId);
		p.setPort(port);
		p.setEncapsulated(encapsulated);

		ProcessResult response = new ProcessResult();
		p.validate(response);
		if (!response.getHasMessages()) {
			Common.runtimeManager.savePublisher(p);
			response.addData("id", p.getId());
		}
		return response;
	}
}
