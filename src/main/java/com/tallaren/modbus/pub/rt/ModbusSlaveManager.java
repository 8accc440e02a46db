package com.tallaren.modbus.pub.rt;

import com.serotonin.m2m2.Common;

import java.util.HashSet;
import java.util.Set;

public class ModbusSlaveManager {

    /**
     * Currently we will only publish to a single modbus slave per IP 
     */
    private Set<ModbusIpSlave> ipSlaves;
    
    /**
     * One shared instance, created once in the static initializer, so all publishers see the same
     * set of IP slaves.
     */
    private static ModbusSlaveManager instance;
    
    private ModbusSlaveManager(){
        this.ipSlaves = new HashSet<ModbusIpSlave>();
    }
    
    static{
        instance = new ModbusSlaveManager();
    }

    /**
     * Returns false only when an IP publisher is incompatible with the slave on its port. Other
     * publishers return true without being registered anywhere.
     */
    public static boolean register(ModbusPublisherRT rt, ModbusMangoProcessImage image) {
        
        boolean publisherAdded = false;
        boolean ableToCreate = true;
        // Currently we will only support ModbusIP to have multiple slaves/IP
        if(rt instanceof ModbusIpPublisherRT){
           
            // Only the slave listening on the publisher's own port is checked
            for(ModbusIpSlave slave : instance.ipSlaves){
                if(slave.getPort() != ((ModbusIpPublisherRT)rt).getVo().getPort())
                    continue;
                if(slave.isCompatible(rt)){
                    slave.register(rt, image);
                    publisherAdded = true;
                    break;
                }else{
                    // A slave is created only when none listens on the publisher's port, so
                    // the set holds at most one per port.
                    ableToCreate = false;
                    break;
                }
            }
            
            if(!publisherAdded){
                if(ableToCreate){
                    ModbusIpSlave slave = new ModbusIpSlave((ModbusIpPublisherRT) rt, image);
                    slave.start();
                    instance.ipSlaves.add(slave);
                    return true;
                }else{
                    ((ModbusIpPublisherRT)rt).raiseModbusInitErrorEvent(Common.translate("modbus.ip.publisher.event.slaveIncompatible"));
                    return false;
                }
            }
            else
                return true;
        }
        else    
            return true;//we don't currently support any other type of modbus
    }
    

    public static void unRegister(ModbusPublisherRT rt) {
        if(rt instanceof ModbusIpPublisherRT){
            
            ModbusIpSlave foundSlave = null;
            
            for(ModbusIpSlave slave: instance.ipSlaves){
                if(slave.unRegister(rt)){
                    // Now check if we need to stop the slave too
                    if(slave.getPublisherCount() == 0)
                        foundSlave = slave;
                    // Stops at the first slave that held the publisher.
                    break;
                }
            }
            // Removal waits until after the loop, because removing from a HashSet during its
            // for-each iteration throws ConcurrentModificationException.
            if(foundSlave != null)
                instance.ipSlaves.remove(foundSlave);
            
        }
    }

}
