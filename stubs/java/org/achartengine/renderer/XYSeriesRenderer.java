/*
 * Keeps only the color; achartengine stores every one of these settings.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

/** Stand-in for achartengine (see ChartFactory): how one series is drawn. */
public class XYSeriesRenderer {
	private int color;

	public void setColor(int color) { this.color = color; }
	public void setFillPoints(boolean fill) { }
	public void setLineWidth(float width) { }
	public void setChartValuesTextSize(float size) { }
	public void setChartValuesTextAlign(Paint.Align align) { }

	public int getColor() { return color; }
}
