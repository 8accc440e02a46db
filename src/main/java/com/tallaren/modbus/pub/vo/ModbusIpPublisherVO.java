/*
 * Configures a Modbus publisher that serves over IP: it adds an encapsulation flag and a port to
 * the slave ID kept by ModbusPublisherVO, and builds a ModbusIpPublisherRT from itself. The event
 * codes and event types it reports are the base Modbus ones plus three IP events (port in use,
 * init error, encapsulation mismatch). Validation and event listing call the superclass first, and
 * Java serialization restores superclass data before this class's own, so base settings are always
 * handled before the IP ones.
 */
package com.tallaren.modbus.pub.vo;

import com.tallaren.modbus.pub.rt.ModbusIpPublisherRT;
import com.tallaren.modbus.pub.rt.ModbusPublisherRT;
import com.serotonin.ShouldNeverHappenException;
import com.serotonin.json.spi.JsonProperty;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.rt.publish.PublisherRT;
import com.serotonin.m2m2.util.ExportCodes;
import com.serotonin.m2m2.vo.event.EventTypeVO;
import com.serotonin.m2m2.vo.publish.PublisherVO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class ModbusIpPublisherVO extends ModbusPublisherVO {
	/**
	 * Built once when the class loads and shared by every instance: the platform defaults, the
	 * three codes from ModbusPublisherRT, then the three IP codes, which are the same six that
	 * getEventTypesImpl lists.
	 */
	private static final ExportCodes EVENT_CODES;
	static {
		EVENT_CODES = new ExportCodes();
		PublisherVO.addDefaultEventCodes(EVENT_CODES);
		EVENT_CODES.addElement(ModbusPublisherRT.RECURSION_FAILURE, "RECURSION_FAILURE");
		EVENT_CODES.addElement(ModbusPublisherRT.DATA_TYPE_MISMATCH, "DATA_TYPE_MISMATCH");
		EVENT_CODES.addElement(ModbusPublisherRT.DATA_POINT_NOT_SETTABLE, "DATA_POINT_NOT_SETTABLE");

		EVENT_CODES.addElement(ModbusIpPublisherRT.PORT_IN_USE_EVENT, "PORT_IN_USE_EVENT");
		EVENT_CODES.addElement(ModbusIpPublisherRT.MODBUS_INIT_ERROR_EVENT, "MODBUS_INIT_ERROR_EVENT");
		EVENT_CODES.addElement(ModbusIpPublisherRT.ENCAPSULATION_MISMATCH, "ENCAPSULATION_MISMATCH");
	}
	
	@JsonProperty
    private boolean encapsulated;
    @JsonProperty
    private int port;
	
	private static final long serialVersionUID = -1L;
	private static final int version = 1;

	
	/**
	 * Picks the message key by the encapsulated flag and passes port as its argument; for example
	 * an unencapsulated publisher on port 502 gets the nonecapsulated description with 502.
	 */
	@Override
	public TranslatableMessage getConfigDescription() {
		if(encapsulated)
			return new TranslatableMessage("modbus.ip.publisher.connection.encapsulated.description", port);
		else
			return new TranslatableMessage("modbus.ip.publisher.connection.nonecapsulated.description", port);
	}
	@Override
	protected ModbusPublishedPointVO createPublishedPointInstance(){
		return new ModbusPublishedPointVO();
	}
	@Override
	public PublisherRT<ModbusPublishedPointVO> createPublisherRT() {
		return new ModbusIpPublisherRT(this);
	}
	
	@Override
	protected void getEventTypesImpl(List<EventTypeVO> eventTypes) {
		// Base Modbus events go in first, so the list holds those three before the three IP ones
		// below.
		super.getEventTypesImpl(eventTypes);
        // Port in use event
        eventTypes.add(new EventTypeVO("PUBLISHER", null, getId(),
        		ModbusIpPublisherRT.PORT_IN_USE_EVENT, new TranslatableMessage("modbus.ip.publisher.event.portInUseEvent"), 2));

        // Modbus init error event
        eventTypes.add(new EventTypeVO("PUBLISHER", null, getId(),
        		ModbusIpPublisherRT.MODBUS_INIT_ERROR_EVENT, new TranslatableMessage("modbus.ip.publisher.event.initErrorEvent"), 2));
        
        // Encapsulation mismatch
        eventTypes.add(new EventTypeVO("PUBLISHER", null, getId(),
        		ModbusIpPublisherRT.ENCAPSULATION_MISMATCH, new TranslatableMessage("modbus.ip.publisher.event.encapsulationMismatchEvent"), 2));
	}
	
	@Override
	public ExportCodes getEventCodes(){
		return EVENT_CODES;
	}
	
	@Override
	public void validate(ProcessResult response){
		super.validate(response);
		// A negative port is rejected, and so is one above 65535. 0 passes this check.
		if(port < 0){
			response.addContextualMessage("port", "validate.cannotBeNegative");
		}
		// 0xFFFF is 65535, so port 70000 gets validate.invalidValue, while a negative port gets
		// only validate.cannotBeNegative.
		if(port > 0xFFFF){
			response.addContextualMessage("port", "validate.invalidValue");
		}
	}
	
	
	//Serialization
	private void writeObject(ObjectOutputStream out) throws IOException {
        // Java serialization calls this after the superclass's own writeObject, so the stream
        // holds the superclass's version and slave ID, then this version, flag and port, in that
        // order.
        out.writeInt(version);
        out.writeBoolean(encapsulated);
        out.writeInt(port);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        // Fields must be read in the order writeObject wrote them; any version other than 1 stops
        // deserialization with ShouldNeverHappenException.
        int ver = in.readInt();
        if(ver == version){
        	this.encapsulated = in.readBoolean();
        	this.port = in.readInt();
        	return;
        }
        throw new ShouldNeverHappenException("Unkown Version.");
    }
	//</Serialization>
	
	
	//Getters and Setters
	public boolean isEncapsulated() {
		return encapsulated;
	}
	public void setEncapsulated(boolean encapsulated) {
		this.encapsulated = encapsulated;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
}
