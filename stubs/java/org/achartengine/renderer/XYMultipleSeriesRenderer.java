/*
 * Setters marked below store nothing here, unlike achartengine, which keeps every setting.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.graphics.Color;

/** Stand-in for achartengine (see ChartFactory): the settings of a whole chart. */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private String chartTitle = "", xTitle = "", yTitle = "";
	private int[] margins = { 20, 30, 10, 20 };
	private boolean applyBackgroundColor, showGridX, antialiasing = true;
	private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY, backgroundColor = Color.BLACK, marginsColor = Color.BLACK;
	private int axesColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY;
	/**
	 * Only scale 0 exists, so other scales throw, unlike achartengine's per-scale array.
	 */
	private int[] yLabelsColor = { Color.LTGRAY };
	/**
	 * Unset axis limits read 0 here, not achartengine's unset marker that lets it fit the range to
	 * the data.
	 */
	private double barSpacing, xAxisMin, xAxisMax, yAxisMin, yAxisMax;

	public void setXLabels(int count) { }
	public void setChartTitle(String title) { chartTitle = title; }
	public void setXTitle(String title) { xTitle = title; }
	public void setYTitle(String title) { yTitle = title; }
	public void setMargins(int[] topLeftBottomRight) { margins = topLeftBottomRight; }
	public void setXRoundedLabels(boolean rounded) { }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public void setLegendTextSize(float size) { }
	public void setLabelsColor(int color) { labelsColor = color; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	/**
	 * Ignored, as are x label count, rounded labels and legend size; achartengine stores them all.
	 */
	public void setZoomEnabled(boolean x, boolean y) { }
	public void setPanEnabled(boolean x, boolean y) { }
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public void setShowGridX(boolean show) { showGridX = show; }
	public void setAxesColor(int color) { axesColor = color; }
	public void setAntialiasing(boolean on) { antialiasing = on; }
	public void setXAxisMin(double min) { xAxisMin = min; }
	public void setXAxisMax(double max) { xAxisMax = max; }
	public void setYAxisMin(double min) { yAxisMin = min; }
	public void setYAxisMax(double max) { yAxisMax = max; }
	public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	public void setYLabelsColor(int scale, int color) { yLabelsColor[scale] = color; }

	public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }
	public String getChartTitle() { return chartTitle; }
	public String getXTitle() { return xTitle; }
	public String getYTitle() { return yTitle; }
	public int[] getMargins() { return margins; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public float getChartTitleTextSize() { return chartTitleTextSize; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public int getLabelsColor() { return labelsColor; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public int getBackgroundColor() { return backgroundColor; }
	public int getMarginsColor() { return marginsColor; }
	public double getBarSpacing() { return barSpacing; }
	public boolean isShowGridX() { return showGridX; }
	public int getAxesColor() { return axesColor; }
	public boolean isAntialiasing() { return antialiasing; }
	public double getXAxisMin() { return xAxisMin; }
	public double getXAxisMax() { return xAxisMax; }
	public double getYAxisMin() { return yAxisMin; }
	public double getYAxisMax() { return yAxisMax; }
	public int getXLabelsColor() { return xLabelsColor; }
	public int getYLabelsColor(int scale) { return yLabelsColor[scale]; }
}
