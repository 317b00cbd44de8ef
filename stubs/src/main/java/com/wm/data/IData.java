package com.wm.data;

import java.beans.ConstructorProperties;
import java.util.LinkedHashMap;

/**
 * Stand-in for the host server's API: a record of named values in insertion order.
 */
public class IData {
	private final LinkedHashMap<String, Object> values;

	/**
	 * Creates a record holding the given values; IDataFactory.create() makes an empty one.
	 */
	@ConstructorProperties({ "values" })
	public IData(LinkedHashMap<String, Object> values) {
		this.values = values;
	}

	/**
	 * Returns a cursor over this record.
	 */
	public IDataCursor getCursor() {
		return new IDataCursor(values);
	}

	/**
	 * Returns the values by name, for the XML coder and IDataMap.
	 */
	public LinkedHashMap<String, Object> getValues() {
		return values;
	}
}
