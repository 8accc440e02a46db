// Stand-in for the m2m2 host (stubs/): what a save returns to its page, messages and data.
package com.serotonin.m2m2.i18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessResult {
	private final List<ProcessMessage> messages = new ArrayList<ProcessMessage>();
	private final Map<String, Object> data = new HashMap<String, Object>();

	public void addContextualMessage(String contextKey, String key, Object... args) {
		messages.add(new ProcessMessage(contextKey, new TranslatableMessage(key, args)));
	}

	public boolean getHasMessages() {
		return !messages.isEmpty();
	}

	public List<ProcessMessage> getMessages() {
		return messages;
	}

	public void addData(String key, Object value) {
		data.put(key, value);
	}

	public Map<String, Object> getData() {
		return data;
	}
}
