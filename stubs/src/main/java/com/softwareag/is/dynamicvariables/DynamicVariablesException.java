package com.softwareag.is.dynamicvariables;

/**
 * Stand-in for the host server's API: a deployment configuration that cannot be applied.
 */
public class DynamicVariablesException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with its message.
	 */
	public DynamicVariablesException(String message) {
		super(message);
	}
}
