package com.wm.data;

import java.util.Map;

/**
 * Stand-in for the host server's API: the access to one IData that IDataUtil reads and writes through.
 */
public class IDataCursor {
	final Map<String, Object> values;

	IDataCursor(Map<String, Object> values) {
		this.values = values;
	}

	/**
	 * Releases the cursor; it holds nothing to release.
	 */
	public void destroy() {
	}
}
