package com.softwareag.util;

import com.wm.data.IData;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host server's API: a map view of one IData.
 */
public class IDataMap {
	private final Map<String, Object> values;

	/**
	 * Creates the view of the given record.
	 */
	public IDataMap(IData data) {
		this.values = data.getValues();
	}

	/**
	 * Returns the names in the record, in order.
	 */
	public Set<String> keySet() {
		return values.keySet();
	}

	/**
	 * Returns the value under key, or null.
	 */
	public Object get(String key) {
		return values.get(key);
	}
}
