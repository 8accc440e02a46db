/*
 * Keeps a fixed-size in-memory Modbus image for one slave id, with separate arrays for coils,
 * discrete inputs, holding registers and input registers, each sized once in the constructor. The
 * get and write methods throw IllegalDataAddressException for an offset outside the matching
 * array. The set methods drop an out-of-range value without any error. Discrete inputs and input
 * registers can only be changed through their set methods. Exception status is always 0, and
 * report-slave-id data is null.
 */
package com.tallaren.modbus;

import com.serotonin.modbus4j.ProcessImage;
import com.serotonin.modbus4j.exception.IllegalDataAddressException;

public class SampleProcessImage implements ProcessImage {
	/**
	 * Returned by getSlaveId; nothing else in this class reads it.
	 */
	int slaveId;
	
	/**
	 * Index equals the Modbus offset from 0, and the length never changes, so an image built with
	 * numCoils 1 accepts only offset 0.
	 */
	boolean[] coils;
	boolean[] inputs;
	short[] holdingRegisters;
	short[] inputRegisters;

	
	/**
	 * Every entry starts as false or 0; a negative count makes the array allocation throw
	 * NegativeArraySizeException.
	 */
	public SampleProcessImage(int slaveId, int numCoils, int numInputs, int numHoldingRegisters, int numInputRegisters) {
		this.slaveId = slaveId;
		
		coils = new boolean[numCoils];
		inputs = new boolean[numInputs];
		holdingRegisters = new short[numHoldingRegisters];
		inputRegisters = new short[numInputRegisters];
	}

	public int getSlaveId() {
		return slaveId;
	}

	public boolean getCoil(int offset) throws IllegalDataAddressException {
		if(offset >= 0 && offset < coils.length)
			return coils[offset];
		else
			throw new IllegalDataAddressException();
	}

	/**
	 * Unlike writeCoil, an offset out of range is ignored: setCoil(5, true) on a one-coil image
	 * changes nothing and raises nothing.
	 */
	public void setCoil(int offset, boolean value) {
		if(offset >= 0 && offset < coils.length) {
			coils[offset] = value;
		}
	}

	public void writeCoil(int offset, boolean value) throws IllegalDataAddressException {
		if(offset >= 0 && offset < coils.length)
			coils[offset] = value;
		else
			throw new IllegalDataAddressException();
	}

	public boolean getInput(int offset) throws IllegalDataAddressException {
		if(offset >= 0 && offset < inputs.length)
			return inputs[offset];
		else
			throw new IllegalDataAddressException();
	}

	public void setInput(int offset, boolean value) {
		if(offset >= 0 && offset < inputs.length) {
			inputs[offset] = value;
		}
	}

	public short getHoldingRegister(int offset) throws IllegalDataAddressException {
		if(offset >= 0 && offset < holdingRegisters.length)
			return holdingRegisters[offset];
		else
			throw new IllegalDataAddressException();		
	}

	public void setHoldingRegister(int offset, short value) {
		if(offset >= 0 && offset < holdingRegisters.length) {
			holdingRegisters[offset] = value;
		}		
	}

	public void writeHoldingRegister(int offset, short value) throws IllegalDataAddressException {
		if(offset >= 0 && offset < holdingRegisters.length)
			holdingRegisters[offset] = value;
		else
			throw new IllegalDataAddressException();
	}

	public short getInputRegister(int offset) throws IllegalDataAddressException {
		if(offset >= 0 && offset < inputRegisters.length)
			return inputRegisters[offset];
		else
			throw new IllegalDataAddressException();	
	}

	public void setInputRegister(int offset, short value) {
		if(offset >= 0 && offset < inputRegisters.length) {
			inputRegisters[offset] = value;
		}
	}

	/**
	 * Returns a constant, so the exception-status request never reflects the state of the arrays.
	 */
	public byte getExceptionStatus() {
		return 0;
	}

	public byte[] getReportSlaveIdData() {
		return null;
	}

}
