/*
 * Holds one published point's Modbus mapping: register type, offset, Modbus data type, register
 * count and a read-only flag. These five fields are the ones marked for JSON and written by the
 * custom serialization after a version number, while dataTypeString is neither marked for JSON nor
 * written to the stream.
 */
package com.tallaren.modbus.pub.vo;

import com.serotonin.ShouldNeverHappenException;
import com.serotonin.json.spi.JsonProperty;
import com.serotonin.m2m2.vo.publish.PublishedPointVO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ModbusPublishedPointVO extends PublishedPointVO {
	
	@JsonProperty
	private int registerType;
	@JsonProperty
	private int offset;
	@JsonProperty
	private int modbusDataType;
	@JsonProperty
	private int registerCount;
	@JsonProperty
	private boolean readOnly;
	
	/**
	 * Set through setDataType; readObject does not restore it, so a deserialized point has it
	 * null.
	 */
	private String dataTypeString;
	
	/**
	 * The fixed UID keeps the stream's class check stable; layout changes are tracked instead by
	 * the version int written first.
	 */
	private static final long serialVersionUID = -1;
	private static final int version = 1;
	
	private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(version);
        out.writeInt(registerType);
        out.writeInt(offset);
        out.writeInt(modbusDataType);
        out.writeInt(registerCount);
        out.writeBoolean(readOnly);
    }

	/**
	 * Reads the five fields in exactly the order writeObject writes them; any version other than 1
	 * throws ShouldNeverHappenException naming the version read.
	 */
	private void readObject(ObjectInputStream in) throws IOException {
        int ver = in.readInt();
        if(ver == version){
        	registerType = in.readInt();
        	offset = in.readInt();
        	modbusDataType = in.readInt();
        	registerCount = in.readInt();
        	readOnly = in.readBoolean();
        }else{
        	throw new ShouldNeverHappenException("Unknown Version: " + ver);
        }
    }
	
	public int getRegisterType() {
		return registerType;
	}
	public void setRegisterType(int registerType) {
		this.registerType = registerType;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getModbusDataType() {
		return modbusDataType;
	}
	public void setModbusDataType(int modbusDataType) {
		this.modbusDataType = modbusDataType;
	}
	public String getDataTypeString() {
		return this.dataTypeString;
	}
	public void setDataType(String dataType) {
		this.dataTypeString = dataType;
	}
	public int getRegisterCount() {
		return registerCount;
	}
	public void setRegisterCount(int count) {
		this.registerCount = count;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
}
