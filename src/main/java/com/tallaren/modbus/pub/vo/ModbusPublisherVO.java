/*
 * Shared base for Modbus publisher settings: it holds the slave ID, lists the three events any
 * Modbus publisher can raise, and checks the slave ID range. Subclasses add their transport
 * settings and build the runtime; ModbusIpPublisherVO extends this and reaches getEventTypesImpl
 * and validate through super.
 */
package com.tallaren.modbus.pub.vo;

import com.tallaren.modbus.pub.rt.ModbusPublisherRT;
import com.serotonin.ShouldNeverHappenException;
import com.serotonin.json.spi.JsonProperty;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.vo.event.EventTypeVO;
import com.serotonin.m2m2.vo.publish.PublisherVO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public abstract class ModbusPublisherVO extends PublisherVO<ModbusPublishedPointVO>{
	
    @JsonProperty
    private int slaveId;
	
	private static final long serialVersionUID = -1L;
	private static final int version = 1;

	public int getSlaveId() {
		return slaveId;
	}
	public void setSlaveId(int id) {
		this.slaveId = id;
	}

	/**
	 * Adds events for the three codes defined on ModbusPublisherRT, each under the PUBLISHER type
	 * and this publisher's ID; subclasses append their own after calling this.
	 */
	@Override
	protected void getEventTypesImpl(List<EventTypeVO> eventTypes) {
		// Recursion failure, data type mismatch and not settable events
		eventTypes.add(new EventTypeVO("PUBLISHER", null, getId(), 
        		ModbusPublisherRT.RECURSION_FAILURE, 
        		new TranslatableMessage("modbus.publisher.event.recursionFailureEvent"), 
        		2));
        
        eventTypes.add(new EventTypeVO("PUBLISHER", null, getId(), 
        		ModbusPublisherRT.DATA_TYPE_MISMATCH, 
        		new TranslatableMessage("modbus.publisher.event.dataTypeMismatchEvent"), 
        		2));
        
        eventTypes.add(new EventTypeVO("PUBLISHER", null, getId(), 
        		ModbusPublisherRT.DATA_POINT_NOT_SETTABLE, 
        		new TranslatableMessage("modbus.publisher.event.dataPointNotSettableEvent"), 
        		2));
	}
	
	@Override
	public void validate(ProcessResult response){
		// Platform checks run first, then the slave ID must lie in 0 to 247: -1 gets
		// cannotBeNegative and 248 gets invalidValue.
		super.validate(response);
		if(slaveId < 0){
			response.addContextualMessage("slaveId", "validate.cannotBeNegative");
		}
		if(slaveId > 0xF7){
			//Value must be <= 0xF7 (247)
			response.addContextualMessage("slaveId", "validate.invalidValue");
		}
	}
	
	//Serialization
	private void writeObject(ObjectOutputStream out) throws IOException {
        // Only slaveId is written here; Java serialization runs each class's private writeObject
        // for its own fields, so subclass data follows this in the stream.
        out.writeInt(version);
        out.writeInt(slaveId);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        int ver = in.readInt();
        if(ver == version){
        	this.slaveId = in.readInt();
        	return;
        }
        throw new ShouldNeverHappenException("Unkown Version.");
    }
	//</Serialization>
}
