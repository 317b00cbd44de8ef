package com.softwareag.is.dynamicvariables.resources;

/**
 * Stand-in for the host server's API: the message texts of deployment.
 */
public class DynamicVariablesMsgBundle {
	public static final String DEBUG_MSG = "Deployment: {0}";
	public static final String CFG_FILE_NOT_FOUND = "Configuration file not found: {0}";
}
