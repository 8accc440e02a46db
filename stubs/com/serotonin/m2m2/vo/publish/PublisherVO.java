// Stand-in for the m2m2 host (stubs/): a publisher's configuration, stored by Java serialization.
package com.serotonin.m2m2.vo.publish;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.module.PublisherDefinition;
import com.serotonin.m2m2.rt.publish.PublisherRT;
import com.serotonin.m2m2.util.ExportCodes;
import com.serotonin.m2m2.vo.event.EventTypeVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class PublisherVO<T extends PublishedPointVO> implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id = Common.NEW_ID;
	private String xid;
	private String name;
	private boolean enabled;
	private List<T> points = new ArrayList<T>();
	private transient PublisherDefinition definition;

	/** The host's own publisher events are not part of this stand-in. */
	protected static void addDefaultEventCodes(ExportCodes codes) {
	}

	public abstract TranslatableMessage getConfigDescription();

	protected abstract T createPublishedPointInstance();

	public abstract PublisherRT<T> createPublisherRT();

	protected abstract void getEventTypesImpl(List<EventTypeVO> eventTypes);

	public abstract ExportCodes getEventCodes();

	/**
	 * Adds no messages; the host's PublisherVO checks the name and xid here.
	 */
	public void validate(ProcessResult response) {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getXid() {
		return xid;
	}

	public void setXid(String xid) {
		this.xid = xid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public List<T> getPoints() {
		return points;
	}

	public void setPoints(List<T> points) {
		this.points = points;
	}

	public PublisherDefinition getDefinition() {
		return definition;
	}

	public void setDefinition(PublisherDefinition definition) {
		this.definition = definition;
	}
}
