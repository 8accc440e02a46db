/*
 * Runs a local round trip: starts a TcpSlave thread, connects a TCP master to localhost port 502,
 * prints a test of node 5, then writes 1800 through a locator and reads it back.
 */
package com.tallaren.modbus;

import com.serotonin.modbus4j.ModbusFactory;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.ip.IpParameters;
import com.serotonin.modbus4j.locator.NumericLocator;

public class TcpMaster {
	
	public static void main(String[] args) throws Exception {
		ModbusFactory factory = new ModbusFactory();
		IpParameters params = new IpParameters();
		params.setHost("localhost");
		params.setPort(502);
		
		TcpSlave slave = new TcpSlave();
		
		slave.start();
		
		// start only launches the slave thread, so the master may connect before the slave is
		// listening.
		ModbusMaster master = factory.createTcpMaster(params, false);
		master.init();
		
		System.out.println(master.testSlaveNode(5));
		
		// slave 1, holding register range, offset 0, data type 2
		final NumericLocator loc = new NumericLocator(1, 3, 0, 2);

		master.setValue(loc, 1800);
		System.out.println(master.getValue(loc));

	}

}
