/*
 * Holds one sensor's name, temp, enableText and index as public strings.
 */
package com.fennolio.model;

/**
 * One sensor of RetrieveStatusData's sensorsList.
 */
public class SensorObjectCloud {
	public String name, temp, enableText, index;

	public String getIndex() {
		return index;
	}
}
