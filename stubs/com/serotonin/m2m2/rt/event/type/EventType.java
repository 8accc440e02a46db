// Stand-in for the m2m2 host (stubs/): what an event is about.
package com.serotonin.m2m2.rt.event.type;

public abstract class EventType {
}
