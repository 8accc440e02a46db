package com.tallaren.modbus.pub;

import com.tallaren.modbus.pub.dwr.ModbusPublisherDwr;
import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.DataTypes;
import com.serotonin.m2m2.i18n.ProcessMessage;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.module.Module;
import com.serotonin.m2m2.module.ModuleRegistry;
import com.serotonin.m2m2.rt.RuntimeManager;
import com.serotonin.m2m2.rt.dataImage.types.AlphanumericValue;
import com.serotonin.m2m2.rt.dataImage.types.BinaryValue;
import com.serotonin.m2m2.rt.dataImage.types.MultistateValue;
import com.serotonin.m2m2.rt.dataImage.types.NumericValue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * Starts a Modbus IP publisher as the host does: loads the module, starts a few data points, saves
 * the publisher through the edit page's DWR class and serves until stopped. Port from the first
 * argument, 502 by default.
 */
public class ModbusIpPublisherExample {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 502;
		ModbusIpPublisherDefinition definition = loadModule();

		RuntimeManager host = Common.runtimeManager;
		host.startDataPoint(1, "numeric", DataTypes.NUMERIC, true, new NumericValue(21.5));
		host.startDataPoint(2, "binary", DataTypes.BINARY, true, new BinaryValue(true));
		host.startDataPoint(3, "multistate", DataTypes.MULTISTATE, true, new MultistateValue(2));
		host.startDataPoint(4, "alphanumeric", DataTypes.ALPHANUMERIC, true, new AlphanumericValue("hello"));
		host.startDataPoint(5, "not settable numeric", DataTypes.NUMERIC, false, new NumericValue(100));

		ModbusPublisherDwr dwr = (ModbusPublisherDwr) definition.getDwrClass().getDeclaredConstructor().newInstance();
		ProcessResult result = dwr.saveModbusIpPublisher(Common.NEW_ID, "MP_EXAMPLE", "Modbus IP example", true,
				Arrays.asList(point(1, 3, 0, 14, 4, false), point(3, 3, 4, 5, 2, false), point(4, 3, 10, 19, 4, false),
						point(2, 1, 0, 1, 1, false), point(5, 4, 0, 14, 4, false)),
				1, port, false);
		for (ProcessMessage message : result.getMessages())
			System.out.println(message.getContextKey() + ": " + message.getContextualMessage().translate());
		if (!result.getHasMessages())
			System.out.println(host.getPublisher((Integer) result.getData().get("id")).getConfigDescription().translate());
	}

	/**
	 * The host's part in loading the module: its name from module.properties, and its definition
	 * registered and pre-initialized, which puts the points limit in force.
	 */
	public static ModbusIpPublisherDefinition loadModule() throws IOException {
		Properties manifest = new Properties();
		try (InputStream in = new FileInputStream("module.properties")) {
			manifest.load(in);
		}
		ModbusIpPublisherDefinition definition = new ModbusIpPublisherDefinition();
		ModuleRegistry.addDefinition(new Module(manifest.getProperty("name")), definition);
		definition.preInitialize();
		return definition;
	}

	/** A published point as the edit page sends it. */
	public static ModbusPublishedPointVO point(int dataPointId, int registerType, int offset, int modbusDataType,
			int registerCount, boolean readOnly) {
		ModbusPublishedPointVO point = new ModbusPublishedPointVO();
		point.setDataPointId(dataPointId);
		point.setRegisterType(registerType);
		point.setOffset(offset);
		point.setModbusDataType(modbusDataType);
		point.setRegisterCount(registerCount);
		point.setReadOnly(readOnly);
		return point;
	}
}
