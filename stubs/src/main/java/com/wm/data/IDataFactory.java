package com.wm.data;

import java.util.LinkedHashMap;

/**
 * Stand-in for the host server's API: makes IData records.
 */
public class IDataFactory {

	/**
	 * Returns a new empty record.
	 */
	public static IData create() {
		return new IData(new LinkedHashMap<String, Object>());
	}
}
