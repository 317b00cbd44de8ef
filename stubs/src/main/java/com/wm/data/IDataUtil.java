package com.wm.data;

/**
 * Stand-in for the host server's API: reads and writes the values of an IData through its cursor.
 */
public class IDataUtil {

	/**
	 * Returns the value under key, or null.
	 */
	public static Object get(IDataCursor cursor, String key) {
		return cursor.values.get(key);
	}

	/**
	 * Returns the record under key, or null.
	 */
	public static IData getIData(IDataCursor cursor, String key) {
		return (IData) get(cursor, key);
	}

	/**
	 * Replaces the value under an existing key, else appends it.
	 */
	public static void put(IDataCursor cursor, String key, Object value) {
		cursor.values.put(key, value);
	}
}
