/*
 * Base runtime for Modbus publishers. It lets the send thread and process image entries reach the
 * publish queue, raises the publisher's three events, and names the publisher as the source of the
 * set-point writes it makes into Mango. Each event type is built once in the constructor from the
 * publisher id and one of the code constants.
 */
package com.tallaren.modbus.pub.rt;

import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.rt.dataImage.SetPointSource;
import com.serotonin.m2m2.rt.event.type.EventType;
import com.serotonin.m2m2.rt.event.type.PublisherEventType;
import com.serotonin.m2m2.rt.publish.PublishQueue;
import com.serotonin.m2m2.rt.publish.PublisherRT;
import com.serotonin.m2m2.vo.publish.PublisherVO;

abstract public class ModbusPublisherRT extends PublisherRT<ModbusPublishedPointVO> implements SetPointSource{

    /**
     * Codes that tell this publisher's event types apart; each one is paired with the publisher id
     * in a PublisherEventType.
     */
    public static final int RECURSION_FAILURE = 3;
    public static final int DATA_TYPE_MISMATCH = 4;
    public static final int DATA_POINT_NOT_SETTABLE = 5;

        
    final EventType recursionFailureEvent;
    final EventType dataTypeMismatchEvent;
    final EventType dataPointNotSettableEvent;

    public ModbusPublisherRT(PublisherVO<ModbusPublishedPointVO> vo) {
        super(vo);
        recursionFailureEvent = new PublisherEventType(getId(), RECURSION_FAILURE);
        dataTypeMismatchEvent = new PublisherEventType(getId(), DATA_TYPE_MISMATCH);
        dataPointNotSettableEvent = new PublisherEventType(getId(), DATA_POINT_NOT_SETTABLE);
    }
    
    public PublishQueue<ModbusPublishedPointVO> getPublishQueue() {
        return queue;
    }

    // Events are raised with alarm level 2
    public void raiseDataPointNotSettableEvent(String dataPointName){
        TranslatableMessage tm = new TranslatableMessage("modbus.publisher.event.dataPointNotSettable", dataPointName);
        // Each raise is stamped with the current time, and the data point name fills the message's
        // single parameter.
        Common.eventManager.raiseEvent(dataPointNotSettableEvent, System.currentTimeMillis(), true, 2, tm, createEventContext());
     
    }
    
    public void raiseDataTypeMismatchEvent(String dataPointName){
        TranslatableMessage tm = new TranslatableMessage("modbus.publisher.event.dataTypeMismatch", dataPointName);
        Common.eventManager.raiseEvent(dataTypeMismatchEvent, System.currentTimeMillis(), true, 2, tm, createEventContext());
    }
    
    public void raiseRecursionFailureEvent(){
        TranslatableMessage tm = new TranslatableMessage("modbus.publisher.event.recursionFailure");
        Common.eventManager.raiseEvent(recursionFailureEvent, System.currentTimeMillis(), true, 2, tm, createEventContext());
    }


    /**
     * The process image entries pass this publisher to setDataPointValue, and these three methods
     * identify it as the source of those writes.
     */
    @Override
    public String getSetPointSourceType() {
        return "MODBUS_PUBLISHER";
    }

    @Override
    public int getSetPointSourceId() {
        return getId();
    }

    @Override
    public TranslatableMessage getSetPointSourceMessage() {
        return new TranslatableMessage("modbus.publisher.setPointSourceMessage");
    }

    
}
