// Stand-in for the m2m2 host (stubs/): who sets a data point's value.
package com.serotonin.m2m2.rt.dataImage;

import com.serotonin.m2m2.i18n.TranslatableMessage;

public interface SetPointSource {
	String getSetPointSourceType();

	int getSetPointSourceId();

	TranslatableMessage getSetPointSourceMessage();
}
