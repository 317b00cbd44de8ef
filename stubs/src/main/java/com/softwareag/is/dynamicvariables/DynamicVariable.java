package com.softwareag.is.dynamicvariables;

/**
 * Stand-in for the host server's API: a deployment property's value once its variables are resolved.
 */
public class DynamicVariable {
	private final String value;

	/**
	 * Creates the variable with its resolved value.
	 */
	public DynamicVariable(String value) {
		this.value = value;
	}

	/**
	 * Returns the resolved value.
	 */
	public String getValue() {
		return value;
	}
}
