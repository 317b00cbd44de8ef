package com.wm.adapter.sap.mapping;

import java.beans.ConstructorProperties;

/**
 * One routing (inbound) or mapping (outbound) entry of WmSAP/config/cbr.cnf: a service name and
 * whether it is active.
 */
public class UserExitService {
	private final String service;
	private boolean active;

	/**
	 * Creates the entry for the given service.
	 */
	@ConstructorProperties({ "service", "active" })
	public UserExitService(String service, boolean active) {
		this.service = service;
		this.active = active;
	}

	/**
	 * Returns the name of the service.
	 */
	public String getService() {
		return service;
	}

	/**
	 * Tells whether the service is the active one of its IDoc type.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Activates or deactivates the service.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
}
