// Stand-in for modbus4j (stubs/): creates the TCP master and slave, both handed on to j2mod.
package com.serotonin.modbus4j;

import com.ghgande.j2mod.modbus.Modbus;
import com.serotonin.modbus4j.ip.IpParameters;
import com.serotonin.modbus4j.ip.tcp.TcpSlave;

public class ModbusFactory {
	public ModbusMaster createTcpMaster(IpParameters params, boolean keepAlive) {
		return new ModbusMaster(params, keepAlive);
	}

	/** Listens on 502, the Modbus default. */
	public ModbusSlaveSet createTcpSlave(boolean encapsulated) {
		return new TcpSlave(Modbus.DEFAULT_PORT, encapsulated);
	}
}
