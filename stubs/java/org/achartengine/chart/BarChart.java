/*
 * Only Type.DEFAULT is here; achartengine's enum also has STACKED.
 */
package org.achartengine.chart;

/** Stand-in for achartengine (see ChartFactory): only the bar chart type Reports names. */
public class BarChart {

	public enum Type {
		DEFAULT
	}
}
