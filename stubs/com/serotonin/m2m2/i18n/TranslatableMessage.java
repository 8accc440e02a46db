// Stand-in for the m2m2 host (stubs/): a message key with its arguments.
package com.serotonin.m2m2.i18n;

import com.serotonin.m2m2.Common;

import java.text.MessageFormat;

public class TranslatableMessage {
	private final String key;
	private final Object[] args;

	public TranslatableMessage(String key, Object... args) {
		this.key = key;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	public String translate() {
		return MessageFormat.format(Common.translate(key), args);
	}
}
