package com.wm.lang.ns;

import java.util.regex.Pattern;

/**
 * Stand-in for the host server's API: the rules of service names.
 */
public class NSName {
	private static final String PART = "[A-Za-z_][A-Za-z0-9_]*";
	private static final Pattern SERVICE_NAME = Pattern.compile(PART + "(\\." + PART + ")*:" + PART);

	/**
	 * Returns null for a valid service name (folder.subfolder:service), else the reason.
	 */
	public static String validateName(String name) {
		if (SERVICE_NAME.matcher(name).matches()) {
			return null;
		}
		return "a service name is folder names separated by dots, a colon and the service name, each"
				+ " starting with a letter or _ and holding only letters, digits and _";
	}
}
