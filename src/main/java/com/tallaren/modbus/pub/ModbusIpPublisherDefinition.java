/*
 * Registers the MODBUS_IP publisher type with the module system. It supplies the type name, the
 * description key, the edit page and the DWR class, and it creates new ModbusIpPublisherVO
 * instances for the type. preInitialize adds a points limit for the type before the publisher is
 * used.
 */
package com.tallaren.modbus.pub;

import com.tallaren.modbus.pub.dwr.ModbusPublisherDwr;
import com.tallaren.modbus.pub.vo.ModbusIpPublisherVO;
import com.serotonin.m2m2.module.ModuleRegistry;
import com.serotonin.m2m2.module.PublisherDefinition;
import com.serotonin.m2m2.module.license.PublisherTypePointsLimit;
import com.serotonin.m2m2.vo.publish.PublishedPointVO;
import com.serotonin.m2m2.vo.publish.PublisherVO;

public class ModbusIpPublisherDefinition extends PublisherDefinition {

    //Public reference for code to call
    public static final String typeName = "MODBUS_IP";
    
	@Override
    public void preInitialize() {
        // Applies a limit of 20 points to publishers of this type, under this module's name and
        // the modbusip-points key.
        ModuleRegistry.addLicenseEnforcement(
                new PublisherTypePointsLimit(getModule().getName(), typeName, 20, "modbusip-points")      
        );
	}

	@Override
	public String getPublisherTypeName() {
		// The same public constant that other code reads, so changing it renames the type
		// everywhere.
		return typeName;
	}

	@Override
	public String getDescriptionKey() {
		return "modbus.ip.publisher.description";
	}

	@Override
	protected PublisherVO<? extends PublishedPointVO> createPublisherVO() {
		return new ModbusIpPublisherVO();
	}

	@Override
	public String getEditPagePath() {
		return "web/editModbusIpPublisher.jsp";
	}
	
	public Class<?> getDwrClass() {
		return ModbusPublisherDwr.class;
	}

}
