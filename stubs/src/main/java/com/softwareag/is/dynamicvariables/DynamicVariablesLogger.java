package com.softwareag.is.dynamicvariables;

/**
 * Stand-in for the host server's API: the log of deployment errors, on standard error.
 */
public class DynamicVariablesLogger {

	/**
	 * Writes the message, formatted by key, to standard error.
	 */
	public static void logError(String key, String message) {
		System.err.println(DynamicVariablesHelper.getMessage(key, new Object[] { message }));
	}
}
