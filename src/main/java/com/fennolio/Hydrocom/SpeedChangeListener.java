/*
 * Callback interface: implementers receive each new speed value through onSpeedChanged.
 */
package com.fennolio.Hydrocom;

public interface SpeedChangeListener {
	public void onSpeedChanged(float speed);
}
