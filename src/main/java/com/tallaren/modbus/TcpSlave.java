/*
 * Thread that serves one SampleProcessImage for slave id 1, with one coil, one input, one holding
 * register and one input register, through a modbus4j TCP slave set.
 */
package com.tallaren.modbus;

import com.serotonin.modbus4j.ModbusFactory;
import com.serotonin.modbus4j.ModbusSlaveSet;
import com.serotonin.modbus4j.ProcessImage;
import com.serotonin.modbus4j.exception.ModbusInitException;

public class TcpSlave extends Thread {

	@Override
	public void run() {
		ModbusFactory factory = new ModbusFactory();
		
		ModbusSlaveSet slave = factory.createTcpSlave(false);
		
		int slaveId = 1;
		int numCoils = 1;
		int numInputs = 1;
		int numHoldingRegisters = 1;
		int numInputRegisters = 1;
		
		ProcessImage processImage = new SampleProcessImage(slaveId, numCoils, numInputs, numHoldingRegisters, numInputRegisters);
		slave.addProcessImage(processImage);
		
		// The loop ends only when start throws ModbusInitException; after a normal return it
		// sleeps 100 ms and calls start again.
		while(true) {
			try {
				slave.start();
			} catch (ModbusInitException e) {
				e.printStackTrace();
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt is only printed and does not end the loop.
				e.printStackTrace();
			}
		}
	}
}
