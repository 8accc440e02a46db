/*
 * Serves a Modbus slave's reads and writes by mapping each requested offset onto a published Mango
 * point. The points are kept in four lists, one per Modbus table: coils, input statuses, holding
 * registers and input registers. addPoint and removePoint fill and empty the lists by the register
 * type in the point's settings. Each get, set or write call scans the matching list for the first
 * entry whose range covers the offset, then hands the offset to that entry. Reads come from the
 * data point's current value and writes go back into Mango as set-point changes, so the image
 * keeps no values of its own.
 */
package com.tallaren.modbus.pub.rt;

import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.serotonin.ShouldNeverHappenException;
import com.serotonin.m2m2.rt.publish.PublishQueueEntry;
import com.serotonin.m2m2.rt.publish.PublishedPointRT;
import com.serotonin.modbus4j.ProcessImage;
import com.serotonin.modbus4j.exception.IllegalDataAddressException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @TODO Validate the offsets to make sure they are unique, etc.
 *
 */
public class ModbusMangoProcessImage implements ProcessImage {

    private final Log LOG = LogFactory.getLog(ModbusMangoProcessImage.class);
    /**
     * Modbus unit id the slave answers to; it is set once in the constructor and returned by
     * getSlaveId.
     */
    private int slaveId;
    /**
     * Each list holds one entry per published point of that table, in the order the points were
     * added; lookups return the first entry whose range covers an offset, so where ranges overlap
     * the earlier point wins.
     */
    List<ModbusMangoProcessImageDataValue> coils;
    List<ModbusMangoProcessImageDataValue> inputs;
    List<ModbusMangoProcessImageDataValue> holdingRegisters;
    List<ModbusMangoProcessImageDataValue> inputRegisters;
    
    public ModbusMangoProcessImage(int slaveId){
        this.slaveId = slaveId;
        this.coils = new ArrayList<ModbusMangoProcessImageDataValue>();
        this.inputs = new ArrayList<ModbusMangoProcessImageDataValue>();
        this.holdingRegisters = new ArrayList<ModbusMangoProcessImageDataValue>();
        this.inputRegisters = new ArrayList<ModbusMangoProcessImageDataValue>();
    }
    
    
    /**
     * ProcessImage interface methods
     */
    public int getSlaveId(){
        return slaveId;
    }
    
    /**
     * A missing entry becomes IllegalDataAddressException for the caller; the entry's own read
     * also throws it, after raising a data-type-mismatch event, when the point is not binary. A
     * point with no current value reads as false.
     */
    public boolean getCoil(int offset) throws IllegalDataAddressException {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, coils);
        if(dataValue != null)
            return dataValue.getBooleanValue(offset);
        else{
            LOG.debug("Illegal Address Exception getting coil, offset of " + offset);
            throw new IllegalDataAddressException();
        }
    }

    /**
     * set methods declare no checked exception, so every failure, whether no point covers the
     * offset or the entry rejects the value, comes back unchecked as ShouldNeverHappenException. A
     * read-only point makes the call return without changing anything.
     */
    public void setCoil(int offset, boolean value) {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, coils);
        if(dataValue != null)
            try {
                dataValue.setBooleanValue(value, offset);
            } catch (IllegalDataAddressException e) {
                LOG.debug("Illegal Address Exception setting coil, offset of " + offset);
                throw new ShouldNeverHappenException("Illegal Address Exception setting coil, offset of " + offset);
            }
        else {
            LOG.info("Published Point for this coil doesn't exist at offset" + offset);
            throw new ShouldNeverHappenException("Published Point for this coil doesn't exist");
        }
    }

    /**
     * Does the same lookup and write as setCoil, but failures reach the caller as
     * IllegalDataAddressException instead of an unchecked exception.
     */
    public void writeCoil(int offset, boolean value) throws IllegalDataAddressException {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, coils);
        if(dataValue != null)
            dataValue.setBooleanValue(value, offset);
        else {
            LOG.debug("Illegal Address Exception writing coil, offset of " + offset);
            throw new IllegalDataAddressException();
        }
    }

    public boolean getInput(int offset) throws IllegalDataAddressException {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, inputs);
        if(dataValue != null)
            return dataValue.getBooleanValue(offset);
        else {
            LOG.debug("Illegal Address Exception getting input, offset of " + offset);
            throw new IllegalDataAddressException();
        }
    }

    public void setInput(int offset, boolean value) {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, inputs);
        if(dataValue != null)
            try {
                dataValue.setBooleanValue(value, offset);
            } catch (IllegalDataAddressException e) {
                LOG.debug("Illegal Address Exception setting input, offset of " + offset);
                throw new ShouldNeverHappenException("Published Point for this range doesn't exist");
            }
        else {
            LOG.info("Published Point for this input doesn't exist at offset" + offset);
            throw new ShouldNeverHappenException("Published Point for this range doesn't exist");
        }
    }

    /**
     * Returns the word at the requested offset minus the point's start offset, taken from the
     * point's value as the locator splits it into 16-bit words; a point at offset 10 spanning 2
     * registers answers offset 11 with its second word. A point with no current value reads 0.
     */
    public short getHoldingRegister(int offset) throws IllegalDataAddressException {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, holdingRegisters);
        if(dataValue != null)
            return dataValue.getShortValue(offset);
        else {
            LOG.debug("Illegal Address Exception reading holding register, offset of " + offset);
            throw new IllegalDataAddressException();
        }
    }

    /**
     * Only the addressed word changes: the entry reads the point's current words, replaces one and
     * rebuilds the value by the data point's type. It then sets the value in Mango, or raises a
     * not-settable event when the point's locator cannot be set.
     */
    public void setHoldingRegister(int offset, short value) {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, holdingRegisters);
        if(dataValue != null)
            try {
                dataValue.setShortValue(value, offset);
            } catch (IllegalDataAddressException e) {
                LOG.debug("Illegal Address Exception setting holding register, offset of " + offset);
                throw new ShouldNeverHappenException("Illegal Address Exception setting holding register, offset of " + offset);
            }
        else {
            LOG.info("Published Point for this holding register doesn't exist at offset" + offset);
            throw new ShouldNeverHappenException("Published Point for this holding register doesn't exist at offset" + offset);
        }
    }

    /**
     * Fails with IllegalDataAddressException when no point covers the offset or when the entry
     * rejects the value.
     */
    public void writeHoldingRegister(int offset, short value) throws IllegalDataAddressException {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, holdingRegisters);
        if(dataValue != null)
            dataValue.setShortValue(value, offset);
        else {
            LOG.debug("Illegal Address Exception writing holding register, offset of " + offset);
            throw new IllegalDataAddressException();
        }
    }

    public short getInputRegister(int offset) throws IllegalDataAddressException {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, inputRegisters);
        if(dataValue != null)
            return dataValue.getShortValue(offset);
        else {
            LOG.debug("Illegal Address Exception reading input register, offset of " + offset);
            throw new IllegalDataAddressException();
        }
    }

    public void setInputRegister(int offset, short value) {
        ModbusMangoProcessImageDataValue dataValue = getDataValue(offset, inputRegisters);
        if(dataValue != null)
            try {
                dataValue.setShortValue(value, offset);
            } catch (IllegalDataAddressException e) {
                LOG.debug("Illegal Address Exception setting input register, offset of " + offset);
                throw new ShouldNeverHappenException("Published Point for this range doesn't exist");
            }
        else {
            LOG.debug("Published Point for this input register doesn't exist at offset" + offset);
            throw new ShouldNeverHappenException("Published Point for this input register doesn't exist at offset" + offset);

        }
    }

    @Override
    public byte getExceptionStatus() {
        return 0;
    }

    @Override
    public byte[] getReportSlaveIdData() {
        return null;
    }

    /**
     * Supporting Methods
     */
    private ModbusMangoProcessImageDataValue getDataValue(int offset, List<ModbusMangoProcessImageDataValue> list) {
        // Linear scan in insertion order; returns null when the list is empty or no range covers
        // the offset, and every caller turns null into an exception.
        for(final ModbusMangoProcessImageDataValue value : list){
            if(value.offsetWithinRange(offset))
                return value;
        }
        return null;
    }

    public void updateValue(PublishQueueEntry<ModbusPublishedPointVO> entry) {
    }

    public void removePoint(PublishedPointRT<ModbusPublishedPointVO> rt, ModbusPublisherRT publisher) {
        // Register type codes 1 to 4 pick the list. The throwaway entry built here matches the
        // stored one through equals, which compares data point id, Modbus data type and offset, so
        // only the first equal entry is removed; removing a point that was never added does
        // nothing.
        switch(rt.getVo().getRegisterType()){
        case 1: // coil
            this.coils.remove(new ModbusMangoProcessImageDataValue(rt, publisher));
            break;
        case 2: // input status
            this.inputs.remove(new ModbusMangoProcessImageDataValue(rt, publisher));
            break;
        case 3: // holding register
            this.holdingRegisters.remove(new ModbusMangoProcessImageDataValue(rt, publisher));
            break;
        case 4: // input register
            this.inputRegisters.remove(new ModbusMangoProcessImageDataValue(rt, publisher));
            break;
        default:
            throw new ShouldNeverHappenException("Unsupported Regsiter Type: " + rt.getVo().getRegisterType());
        }
        
    }


    public void addPoint(PublishedPointRT<ModbusPublishedPointVO> rt, ModbusPublisherRT publisher) {
        // Adds without checking for duplicates or overlapping ranges, so adding the same point
        // twice leaves two entries and the first one answers lookups. Any other register type
        // throws before a list is touched.
        switch(rt.getVo().getRegisterType()){
        case 1: // coil
            this.coils.add(new ModbusMangoProcessImageDataValue(rt, publisher));
            break;
        case 2: // input status
            this.inputs.add(new ModbusMangoProcessImageDataValue(rt, publisher));
            break;
        case 3: // holding register
            this.holdingRegisters.add(new ModbusMangoProcessImageDataValue(rt, publisher));
            break;
        case 4: // input register
            this.inputRegisters.add(new ModbusMangoProcessImageDataValue(rt, publisher));
            break;
        default:
            throw new ShouldNeverHappenException("Unsupported Regsiter Type: " + rt.getVo().getRegisterType());
            
        }
    }
    

}
