// Stand-in for the m2m2 host (stubs/): the names under which the host exports numeric codes.
package com.serotonin.m2m2.util;

import java.util.HashMap;
import java.util.Map;

public class ExportCodes {
	private final Map<Integer, String> codes = new HashMap<Integer, String>();

	public void addElement(int id, String code) {
		codes.put(id, code);
	}

	public String getCode(int id) {
		return codes.get(id);
	}
}
