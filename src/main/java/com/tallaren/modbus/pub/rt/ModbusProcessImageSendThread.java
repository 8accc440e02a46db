/*
 * Drains the publisher's publish queue in a background loop, handing each entry to the process
 * image's updateValue, and owns that image, adding and removing points for the publisher. Each
 * pass takes up to MAX_DATA_ITEMS entries, removing each from the queue before processing it. It
 * then waits 100 ms before the next pass, and the loop ends once isRunning turns false.
 */
package com.tallaren.modbus.pub.rt;

import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.tallaren.modbus.pub.vo.ModbusPublisherVO;
import com.serotonin.m2m2.rt.publish.PublishQueueEntry;
import com.serotonin.m2m2.rt.publish.PublishedPointRT;
import com.serotonin.m2m2.rt.publish.SendThread;
import com.serotonin.m2m2.util.log.ProcessLog;

import java.io.PrintWriter;

public class ModbusProcessImageSendThread  extends SendThread {

    private static int MAX_DATA_ITEMS = 100000;
    private ModbusMangoProcessImage image;
    private ModbusPublisherRT publisher;
    private ProcessLog log;
    
    public ModbusProcessImageSendThread(ModbusPublisherRT publisher) {
        super("Modbus Process Image");
        this.publisher = publisher;
        PrintWriter wr = new PrintWriter(System.out);
        this.log = new ProcessLog("ModbusProcessImageSendThread", ProcessLog.LogLevel.DEBUG, wr);
        // The image is built once, with the slave id from the publisher's settings, and
        // getProcessImage hands out this same instance.
        this.image = new ModbusMangoProcessImage(((ModbusPublisherVO) publisher.getVo()).getSlaveId());
    }

    @Override
    protected void runImpl() {
        while (isRunning()) {
            // Get all of the items from the queue and process
            for (int i = 0; i < MAX_DATA_ITEMS; i++) {
                // Get the next item to be processed.
                PublishQueueEntry<ModbusPublishedPointVO> entry = publisher.getPublishQueue().next();
                if (entry == null)
                    break;
                
                // remove from queue
                publisher.getPublishQueue().remove(entry);
                
                // An exception from one entry is logged and skipped so the loop keeps going; the
                // entry is already off the queue and is not retried.
                try {
                    this.image.updateValue(entry);
                }catch(Exception e){
                    log.error(e);
                }
            }
            
            waitImpl(100L);
        }
    }
    
    public ModbusMangoProcessImage getProcessImage(){
        return this.image;
    }

    public void terminatePoint(PublishedPointRT<ModbusPublishedPointVO> rt) {
        this.image.removePoint(rt, publisher);
    }

    public void initializePoint(PublishedPointRT<ModbusPublishedPointVO> rt) {
        this.image.addPoint(rt, publisher);
    }

}
