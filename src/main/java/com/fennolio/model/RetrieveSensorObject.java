/*
 * The field name is the JSON key, so renaming deviceId changes the body sent.
 */
package com.fennolio.model;

/**
 * Gson body of RetrieveSensorsData: {"deviceId": ...}.
 */
public class RetrieveSensorObject {
	String deviceId;

	public RetrieveSensorObject(String deviceId) {
		this.deviceId = deviceId;
	}
}
