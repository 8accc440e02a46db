/*
 * Runs one Modbus TCP slave on a single port for several publishers, each adding its own process
 * image to one modbus4j TcpSlave. Publishers join through the constructor or register and leave
 * through unRegister. isCompatible decides whether a publisher can share this port. run clears
 * each publisher's init-error event, then starts the slave, and raises the event for every
 * publisher if the start fails. The slave is stopped once the last publisher leaves while it is
 * running.
 */
package com.tallaren.modbus.pub.rt;

import com.tallaren.modbus.pub.vo.ModbusIpPublisherVO;
import com.tallaren.modbus.pub.vo.ModbusPublisherVO;
import com.serotonin.m2m2.Common;
import com.serotonin.modbus4j.ModbusSlaveSet;
import com.serotonin.modbus4j.ProcessImage;
import com.serotonin.modbus4j.exception.ModbusInitException;
import com.serotonin.modbus4j.ip.tcp.TcpSlave;

import java.util.HashSet;
import java.util.Set;

public class ModbusIpSlave extends Thread {
	private int port;
	private boolean encapsulated;
	/**
	 * Set to true at the top of run and back to false when run ends; register and unRegister read
	 * it from other threads.
	 */
	private volatile boolean running;
	private ModbusSlaveSet slave;
	/**
	 * A HashSet, so registering the same publisher twice adds its process image only once.
	 */
	private Set<ModbusPublisherRT> publishers;
	
	public ModbusIpSlave(ModbusIpPublisherRT rt, ProcessImage processImage) {
		super("Modbus Ip Slave :" + rt.getVo().getPort());
		this.port = rt.getVo().getPort();
		this.encapsulated = rt.getVo().isEncapsulated();
		this.publishers = new HashSet<ModbusPublisherRT>();
		this.publishers.add(rt);
		this.running = false;
		// Created here rather than in run, so images added by register before or after a start go
		// to the same slave.
		this.slave = new TcpSlave(port, encapsulated);
		this.slave.addProcessImage(processImage);
	}
	
	public void register(ModbusPublisherRT rt, ProcessImage processImage) {
		boolean newlyRegistered = this.publishers.add(rt);
		if(newlyRegistered) {
			this.slave.addProcessImage(processImage);
			//Start the slave again, on a new thread, when the last one has ended, as after a failed start
			if(!running && !isAlive())
				new Thread(this, getName()).start();
		}
	}
	
	public boolean unRegister(ModbusPublisherRT rt) {
		boolean wasRegistered = this.publishers.remove(rt);
		
		// Stops the slave only when the set is empty and run is marked running; while publishers
		// remain, it keeps serving.
		if((this.publishers.size() == 0) && running)
			this.slave.stop();
		
		return wasRegistered;
	}
	
	public int getPort() {
		return this.port;
	}
	
	public boolean isEncapsulated() {
		return this.encapsulated;
	}
	
	public void addProcessImage(ModbusMangoProcessImage processImage) {
		this.slave.addProcessImage(processImage);
	}
	
	/**
	 * A publisher on another port is always compatible. On this port it must use the same
	 * encapsulation and a slave id that no current publisher uses. For example, on port 502,
	 * unencapsulated, with ids {1}, id 1 is refused and id 2 is accepted.
	 */
	public boolean isCompatible(ModbusPublisherRT rt) {
		if(this.port != ((ModbusIpPublisherVO)rt.getVo()).getPort())
			return true;
		else {
			if(this.encapsulated != ((ModbusIpPublisherVO)rt.getVo()).isEncapsulated())
				return false;
			else {
				for(ModbusPublisherRT pub : this.publishers) {
					if(((ModbusPublisherVO)pub.getVo()).getSlaveId() == ((ModbusPublisherVO)rt.getVo()).getSlaveId())
						return false;
				}
			}
		}
		return true;
	}

	@Override
	public void run() {
		try {
			this.running = true;
			//Ensure that we return all events to normal
			for (ModbusPublisherRT rt : publishers) {
				// Each publisher is cast to ModbusIpPublisherRT, so the set must hold only that
				// type.
				Common.eventManager.returnToNormal(((ModbusIpPublisherRT)rt).modbusInitErrorEvent, System.currentTimeMillis());
			}
			//Start the slave
			this.slave.start();
		} catch (ModbusInitException e) {
			for (ModbusPublisherRT rt : publishers) {
				((ModbusIpPublisherRT)rt).raiseModbusInitErrorEvent(e.getMessage());
			}
		}
		// Also reached after a failed start, which lets register start a new thread later.
		this.running = false;
	}
	
	public int getPublisherCount(){
		return publishers.size();
	}

}
