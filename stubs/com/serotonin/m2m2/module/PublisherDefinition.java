// Stand-in for the m2m2 host (stubs/): what a module defines for a publisher type.
package com.serotonin.m2m2.module;

import com.serotonin.m2m2.vo.publish.PublishedPointVO;
import com.serotonin.m2m2.vo.publish.PublisherVO;

public abstract class PublisherDefinition {
	Module module;

	public Module getModule() {
		return module;
	}

	/** Called by the host before it initializes the module. */
	public void preInitialize() {
	}

	public abstract String getPublisherTypeName();

	public abstract String getDescriptionKey();

	protected abstract PublisherVO<? extends PublishedPointVO> createPublisherVO();

	public abstract String getEditPagePath();

	public abstract Class<?> getDwrClass();

	/** A new VO of this type. */
	public PublisherVO<? extends PublishedPointVO> baseCreatePublisherVO() {
		PublisherVO<? extends PublishedPointVO> vo = createPublisherVO();
		vo.setDefinition(this);
		return vo;
	}
}
