// Stand-in for the m2m2 host (stubs/): a validation message about one field.
package com.serotonin.m2m2.i18n;

public class ProcessMessage {
	private final String contextKey;
	private final TranslatableMessage contextualMessage;

	public ProcessMessage(String contextKey, TranslatableMessage contextualMessage) {
		this.contextKey = contextKey;
		this.contextualMessage = contextualMessage;
	}

	public String getContextKey() {
		return contextKey;
	}

	public TranslatableMessage getContextualMessage() {
		return contextualMessage;
	}
}
