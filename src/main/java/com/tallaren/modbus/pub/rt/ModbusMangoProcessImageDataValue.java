package com.tallaren.modbus.pub.rt;

import com.tallaren.modbus.pub.vo.ModbusPublishedPointVO;
import com.serotonin.ShouldNeverHappenException;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.DataTypes;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.rt.dataImage.types.AlphanumericValue;
import com.serotonin.m2m2.rt.dataImage.types.BinaryValue;
import com.serotonin.m2m2.rt.dataImage.types.DataValue;
import com.serotonin.m2m2.rt.dataImage.types.MultistateValue;
import com.serotonin.m2m2.rt.dataImage.types.NumericValue;
import com.serotonin.m2m2.rt.publish.PublishedPointRT;
import com.serotonin.modbus4j.exception.IllegalDataAddressException;
import com.serotonin.modbus4j.locator.BaseLocator;

import java.nio.ByteBuffer;

/**
 * Links one published point to the Modbus tables. Reads and writes go straight to the live Mango
 * data point, and the locator converts between its value and register words.
 */
public class ModbusMangoProcessImageDataValue {
    
    private PublishedPointRT<ModbusPublishedPointVO> rt;
    private int offsetStart;
    private int offsetEnd;  
    private ModbusPublisherRT publisher;
    private BaseLocator locator;

    public ModbusMangoProcessImageDataValue(PublishedPointRT<ModbusPublishedPointVO> rt, ModbusPublisherRT publisher){
        this.rt = rt;
        this.offsetStart = rt.getVo().getOffset();
        // Example: offset 10 with a register count of 2 gives offsetEnd 11. The range checks below
        // treat both ends as inclusive, so offsets 10 and 11 match.
        this.offsetEnd = offsetStart + rt.getVo().getRegisterCount() - 1;
        this.publisher = publisher;
        // Only the locator's value-to-words and bytes-to-value conversions are used here.
        this.locator = BaseLocator.createLocator(0, rt.getVo().getRegisterType(), rt.getVo().getOffset(), rt.getVo().getModbusDataType(), 0, rt.getVo().getRegisterCount());
    }
    
    /**
     * Binary points only. A point that is not settable raises a publisher event instead of
     * throwing, so the caller sees success.
     */
    public void setBooleanValue(boolean b, int offset) throws IllegalDataAddressException{
        // First check if Read Only, if so then do nothing as the process image is a cache of the Mango Data Point
        if(rt.getVo().isReadOnly())
            return;
        // TODO make this data point retrieval more efficient i.e. use an object referenced by locator
        DataPointRT dataPoint = Common.runtimeManager.getDataPoint(rt.getVo().getDataPointId());
        
        // Check data type, if not binary then throw an error
        if(dataPoint.getDataTypeId() != DataTypes.BINARY){
            // A type mismatch both raises a publisher event and rejects the request as an illegal
            // address.
            publisher.raiseDataTypeMismatchEvent(dataPoint.getVO().getName());
            throw new IllegalDataAddressException();
        }
        
        // Determins if the data point should be updated in Mango
        if(dataPoint.getVO().getPointLocator().isSettable())
            Common.runtimeManager.setDataPointValue(rt.getVo().getDataPointId(), new BinaryValue(b), publisher);
        else
            publisher.raiseDataPointNotSettableEvent(dataPoint.getVO().getName());
        
    }
    
    public Boolean getBooleanValue(int offset) throws IllegalDataAddressException{
        DataPointRT dataPoint = Common.runtimeManager.getDataPoint(rt.getVo().getDataPointId());
        // Check data type, if not binary then throw an error
        if(dataPoint.getDataTypeId() != DataTypes.BINARY){
            publisher.raiseDataTypeMismatchEvent(dataPoint.getVO().getName());
            throw new IllegalDataAddressException();
        }
        // With no current value the coil reads as off, as a register reads 0.
        PointValueTime pvt = dataPoint.getPointValue();
        return (pvt != null) && (pvt.getValue() != null) && pvt.getBooleanValue();
    }
        
    /**
     * @TODO Sort out locking i.e. lock reading of the value and write setting of the value to the process image so that
     * the value is not messed up. As is this could lead to inconsistent data and problems
     * 
     * @param s
     * @param offset
     * @throws IllegalDataAddressException
     */
    public void setShortValue(short s, int offset) throws IllegalDataAddressException{
        // First check if Read Only, if so then do nothing as the process image is a cache of the Mango Data Point
        if(rt.getVo().isReadOnly())
            return;
        
        
        DataPointRT dataPoint = Common.runtimeManager.getDataPoint(rt.getVo().getDataPointId());
        
        // Check if the offset is within range, if not then create an error and exit.  This should never happen
        if(offset > offsetEnd || offset < offsetStart)
            throw new IllegalDataAddressException();
        
        // Index of the word inside the point: offset 12 on a point starting at 10 gives pos 2.
        int pos = offset - offsetStart;
        
        // Get the existing value from the datapoint
        PointValueTime pvt = dataPoint.getPointValue();
        short[] shortVals = null;
        if((pvt == null) || (pvt.getValue() == null)){
            // With no current value, every word of the point starts at zero.
            shortVals = new short[rt.getVo().getRegisterCount()];
        }
        else
            shortVals = locator.valueToShorts(pvt.getValue().getObjectValue());
        
        // Set the short value to the value we wish to write, this allows us to preserve any other registers
        shortVals[pos] = s;
        
        // Convert the short values back to the data point raw data type i.e. byte[]
        byte[] bytes = new byte[shortVals.length * 2];
        // ByteBuffer writes big-endian, so each word's high byte comes first in bytes.
        ByteBuffer buff = ByteBuffer.wrap(bytes);
        for(short val : shortVals)
            buff.putShort(val);
        
        
        DataValue dv = null;
        // Now write this to the data point
        switch(dataPoint.getDataTypeId()){
        case DataTypes.ALPHANUMERIC:
            // TODO verify that the string is terminated with a null
            String str = (String)locator.bytesToValueRealOffset(bytes, 0);
            dv = new AlphanumericValue(str);
            break;
        case DataTypes.BINARY:
            // The first word decides: any word but 0, such as 0x0100 or 0x0001, gives true.
            if(bytes[0] == 0 && bytes[1] == 0)
                dv = new BinaryValue(false);
            else
                dv = new BinaryValue(true);
            break;
        case DataTypes.MULTISTATE:
            // The locator reads the words as the point's Modbus data type.
            dv = new MultistateValue(((Number)locator.bytesToValueRealOffset(bytes, 0)).intValue());
            break;
        case DataTypes.NUMERIC:
            dv = new NumericValue(((Number)locator.bytesToValueRealOffset(bytes, 0)).doubleValue());
            break;
        default:
            throw new ShouldNeverHappenException("Unsupported Data Type: ");
        }
        if(dataPoint.getVO().getPointLocator().isSettable())
            Common.runtimeManager.setDataPointValue(rt.getVo().getDataPointId(), dv, publisher);
        else
            publisher.raiseDataPointNotSettableEvent(dataPoint.getVO().getName());
    }

    public short getShortValue(int offset) throws IllegalDataAddressException{
        DataPointRT dataPoint = Common.runtimeManager.getDataPoint(rt.getVo().getDataPointId());
        
        // Check if the offset is within range, if not then create an error and exit.  This should never happen
        if(offset > offsetEnd || offset < offsetStart)
            throw new IllegalDataAddressException();
        
        int pos = offset - offsetStart;
        
        // Get the existing value from the datapoint
        PointValueTime pvt = dataPoint.getPointValue();
        short[] shortVals = null;
        if((pvt == null) || (pvt.getValue() == null)){
            shortVals = new short[pos + 1];
        }
        else
            shortVals = locator.valueToShorts(pvt.getValue().getObjectValue());
        
        // A pos past the end of the converted words reads as 0 rather than failing.
        if(pos > (shortVals.length - 1))
            return 0;
        else
            return shortVals[pos];
        
    }

    /**
     * must use a ranged comparison, one location on one equal doesn't work!
     * @param offset
     * @return
     */
    public boolean offsetWithinRange(int offset) {
       // if binary string (modbus data type 19) then any offset from the start, else within range
        if(rt.getVo().getModbusDataType() == 19){
            // A binary string point claims every offset from its start upward. It therefore
            // shadows any point at a higher offset that is added after it to the same table.
            return (offset >= offsetStart);
        }
        else{
            if(offset >= offsetStart && offset <= offsetEnd)
                return true;
            else
                return false;
        }
    }
    
    @Override
    public boolean equals(Object that) {
        // Equality ignores register count, register type and the read-only flag. removePoint
        // relies on it to find an entry by a freshly built copy.
        ModbusMangoProcessImageDataValue thatCast = (ModbusMangoProcessImageDataValue)that;
        if(this.rt.getVo().getDataPointId() != thatCast.rt.getVo().getDataPointId())
            return false;
        if(this.rt.getVo().getModbusDataType() != thatCast.rt.getVo().getModbusDataType())
            return false;
        if(this.rt.getVo().getOffset() != thatCast.rt.getVo().getOffset())
            return false;
        return true;
    }
}
