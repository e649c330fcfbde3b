/*
 * Holds an optional GaugeBuilder and passes each sensor value to it as the hand's position;
 * without one, values are dropped.
 */
package com.fennolio.Hydrocom;

import android.content.Context;

/**
 * Feeds sensor values to an optional GaugeBuilder; buildGauge takes the gauge type (Test: 1 boost, 0 volts).
 */
public class MultiGauges {
	GaugeBuilder analogGauge;
	int type;
	float minValue;

	public MultiGauges(Context context) {
	}

	public void setAnalogGauge(GaugeBuilder analogGauge) {
		this.analogGauge = analogGauge;
	}

	public void buildGauge(int type) {
		// Copies the gauge's scaleMinValue now, so setAnalogGauge must come first, and later scale
		// changes don't reach getMinValue.
		this.type = type;
		if (analogGauge != null)
			minValue = analogGauge.scaleMinValue;
	}

	public float getMinValue() {
		return minValue;
	}

	public void handleSensor(float value) {
		if (analogGauge != null)
			analogGauge.setValue(value);
	}
}
