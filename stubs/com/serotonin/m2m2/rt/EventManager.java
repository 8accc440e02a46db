// Stand-in for the m2m2 host (stubs/): keeps raised events active until they return to normal.
package com.serotonin.m2m2.rt;

import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.rt.event.type.EventType;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventManager {
	private final Set<EventType> activeEvents = ConcurrentHashMap.newKeySet();

	public void raiseEvent(EventType type, long time, boolean rtnApplicable, int alarmLevel, TranslatableMessage message,
			Map<String, Object> context) {
		// Added whatever rtnApplicable is, unlike the host, which keeps only return-to-normal
		// events active.
		activeEvents.add(type);
		System.out.println("Event (alarm level " + alarmLevel + "): " + message.translate());
	}

	public void returnToNormal(EventType type, long time) {
		activeEvents.remove(type);
	}

	public boolean isEventActive(EventType type) {
		return activeEvents.contains(type);
	}
}
