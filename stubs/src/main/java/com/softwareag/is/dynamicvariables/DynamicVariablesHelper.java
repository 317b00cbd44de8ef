package com.softwareag.is.dynamicvariables;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the host server's API: helpers for deployment properties and messages.
 */
public class DynamicVariablesHelper {

	/**
	 * Groups the properties by the part of each key before its first dot; each group holds the rest
	 * of its keys (empty for a key with no dot).
	 */
	public static Map<String, Properties> groupProperties(Properties properties) {
		Map<String, Properties> groups = new TreeMap<>();
		for (String key : properties.stringPropertyNames()) {
			int dot = key.indexOf('.');
			String group = dot < 0 ? key : key.substring(0, dot);
			String rest = dot < 0 ? "" : key.substring(dot + 1);
			groups.computeIfAbsent(group, g -> new Properties()).setProperty(rest, properties.getProperty(key));
		}
		return groups;
	}

	/**
	 * Formats the message with its arguments.
	 */
	public static String getMessage(String key, Object[] args) {
		return MessageFormat.format(key, args);
	}
}
