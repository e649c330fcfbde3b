package org.achartengine.renderer;

import android.graphics.Paint;

/** Stand-in for achartengine (see ChartFactory): how one series is drawn. */
public class XYSeriesRenderer {
	private int color;
	private boolean fillPoints;
	private float lineWidth;
	private float chartValuesTextSize;
	private Paint.Align chartValuesTextAlign;

	public void setColor(int color) { this.color = color; }
	public void setFillPoints(boolean fill) { fillPoints = fill; }
	public void setLineWidth(float width) { lineWidth = width; }
	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
	public void setChartValuesTextAlign(Paint.Align align) { chartValuesTextAlign = align; }

	public int getColor() { return color; }
}
