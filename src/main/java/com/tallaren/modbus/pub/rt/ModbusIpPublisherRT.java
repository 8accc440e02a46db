/*
 * Runtime for one Modbus IP publisher. initialize builds a ModbusProcessImageSendThread and hands
 * it to the base class. It then loads each point whose data point is running and registers the
 * thread's process image with ModbusSlaveManager. Points that start or stop later are added or
 * removed through pointInitialized and pointTerminated. terminate removes the registration after
 * the base shutdown. The class also raises this publisher's init-error and encapsulation-mismatch
 * events.
 */
package com.tallaren.modbus.pub.rt;

import com.tallaren.modbus.pub.vo.ModbusIpPublisherVO;
import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.event.type.EventType;
import com.serotonin.m2m2.rt.event.type.PublisherEventType;
import com.serotonin.m2m2.rt.publish.PublishedPointRT;
import com.serotonin.m2m2.util.log.ProcessLog;

import java.io.PrintWriter;

public class ModbusIpPublisherRT extends ModbusPublisherRT {
    // Event IDs
    public static final int PORT_IN_USE_EVENT = 0;
    /**
     * Each id below is combined with the publisher id in a PublisherEventType, so every publisher
     * has its own three event types.
     */
    public static final int MODBUS_INIT_ERROR_EVENT = 1;
    public static final int ENCAPSULATION_MISMATCH = 2;

    /**
     * Field initializers run right after the superclass constructor returns, so getId() is read at
     * that point.
     */
    final EventType portInUseEvent = new PublisherEventType(getId(), PORT_IN_USE_EVENT);
    final EventType modbusInitErrorEvent = new PublisherEventType(getId(), MODBUS_INIT_ERROR_EVENT);
    final EventType encapsulationMismatchEvent = new PublisherEventType(getId(), ENCAPSULATION_MISMATCH);

    private ModbusIpPublisherVO vo;
    
    /**
     * Null until initialize runs; pointInitialized and pointTerminated call it, so they depend on
     * initialize having run first.
     */
    private ModbusProcessImageSendThread sendThread;
    final ProcessLog log;
	
	public ModbusIpPublisherRT(ModbusIpPublisherVO vo) {
		super(vo);
		this.vo = vo;
		// One log per publisher id, written to standard output at DEBUG level and closed in
		// finalize, which leaves standard output open.
		PrintWriter wr = new PrintWriter(System.out) {
			@Override
			public void close() {
				flush();
			}
		};
		log = new ProcessLog("ModbusIpPublisherRT-" + vo.getId(), ProcessLog.LogLevel.DEBUG, wr);
	}

	@Override
	public void initialize() {
		// The send thread must exist before super.initialize, which receives it, and before the
		// loop that fills its image.
		sendThread = new ModbusProcessImageSendThread(this);
		super.initialize(sendThread);

		// A point whose data point is not running joins later, through pointInitialized.
		for(PublishedPointRT<ModbusPublishedPointVO> rt : pointRTs)
			if(Common.runtimeManager.getDataPoint(rt.getVo().getDataPointId()) != null)
				sendThread.initializePoint(rt);

		// Registered after the loop, so the image already holds the running points when it is
		// handed over.
		ModbusSlaveManager.register(this, sendThread.getProcessImage());
	}
	
	@Override
	public void terminate() {
		super.terminate();

		// Runs after the base shutdown so that ModbusSlaveManager drops this publisher's
		// registration.
		ModbusSlaveManager.unRegister(this);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		log.close();
	}
	
    /**
     * Unlike raiseModbusInitErrorEvent, the message carries the given voName rather than this
     * publisher's own name.
     */
    public void raiseEncapsulationMismatchEvent(String voName) {
        // Raise the event.
        TranslatableMessage tm = new TranslatableMessage("modbus.ip.publisher.event.encapsulationMismatch",
               voName);
        // alarm level 2 (urgent)
        Common.eventManager.raiseEvent(encapsulationMismatchEvent, System.currentTimeMillis(), true,
                2, tm, createEventContext());
    }

	/**
	 * Raised at level 2 with the description passed in; ModbusIpSlave.run returns this event to
	 * normal at the start of its next attempt.
	 */
	public void raiseModbusInitErrorEvent(String description) {
		// Raise the event.
		TranslatableMessage tm = new TranslatableMessage("modbus.ip.publisher.event.initError", vo.getName(), description);
		// alarm level 2 (urgent)
		Common.eventManager.raiseEvent(modbusInitErrorEvent, System.currentTimeMillis(), true,
				2, tm, createEventContext());
	}

	@Override
	protected void pointInitialized(PublishedPointRT<ModbusPublishedPointVO> rt) {
		super.pointInitialized(rt);
		
		// A point whose data point is not running is left out of the image here.
		DataPointRT pointRT = Common.runtimeManager.getDataPoint(rt.getVo().getDataPointId());
		if (pointRT != null) {
			sendThread.initializePoint(rt);
		}
	}

	@Override
	protected void pointTerminated(PublishedPointRT<ModbusPublishedPointVO> rt) {
		super.pointTerminated(rt);
		// Called whether or not the point was ever added to the send thread.
		sendThread.terminatePoint(rt);
	}

	@Override
	public ModbusIpPublisherVO getVo() {
		return vo;
	}

}
