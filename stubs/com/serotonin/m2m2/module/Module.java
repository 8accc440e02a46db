// Stand-in for the m2m2 host (stubs/): a loaded module, named by its module.properties.
package com.serotonin.m2m2.module;

public class Module {
	private final String name;

	public Module(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
