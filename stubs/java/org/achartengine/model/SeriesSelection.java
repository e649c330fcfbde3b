package org.achartengine.model;

/** Stand-in for achartengine (see ChartFactory): the bar a tap landed on. */
public class SeriesSelection {
	private final int seriesIndex;
	private final int pointIndex;
	private final double xValue;
	private final double value;

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.value = value;
	}

	public int getSeriesIndex() { return seriesIndex; }
	public int getPointIndex() { return pointIndex; }
	public double getXValue() { return xValue; }
	public double getValue() { return value; }
}
