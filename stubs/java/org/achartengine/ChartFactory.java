package org.achartengine;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;

/**
 * Stand-in for the achartengine charting library, which the package registry does not serve.
 * It holds only what Reports calls: a plain bar chart view built from a dataset and its renderers.
 */
public class ChartFactory {

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		// The type argument is ignored here; every series is drawn as plain side-by-side bars,
		// stacked or not.
		return new GraphicalView(context, dataset, renderer);
	}
}
