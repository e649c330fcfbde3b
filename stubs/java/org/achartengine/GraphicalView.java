package org.achartengine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for achartengine (see ChartFactory): draws plain bars, series side by side, and
 * resolves the last touch against the bars of the last draw.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint();
	private final RectF mPlot = new RectF();
	private final List<RectF> mBars = new ArrayList<RectF>();
	private final List<SeriesSelection> mPoints = new ArrayList<SeriesSelection>();
	private double mXMin, mXMax, mYMin, mYMax;
	private float mTouchX = -1, mTouchY = -1;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.getMargins();
		mPlot.set(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
		mXMin = r.getXAxisMin();
		mXMax = r.getXAxisMax();
		mYMin = r.getYAxisMin();
		mYMax = r.getYAxisMax();
		mPaint.setAntiAlias(r.isAntialiasing());
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getMarginsColor());
			mPaint.setColor(r.getBackgroundColor());
			canvas.drawRect(mPlot, mPaint);
		}
		float ts = r.getLabelsTextSize();
		mPaint.setTextSize(ts);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= 5; i++) {
			double v = mYMin + (mYMax - mYMin) * i / 5;
			float y = screenY(v);
			if (r.isShowGridX()) {
				mPaint.setColor(Color.GRAY);
				canvas.drawLine(mPlot.left, y, mPlot.right, y, mPaint);
			}
			mPaint.setColor(r.getYLabelsColor(0));
			canvas.drawText(String.valueOf(Math.round(v)), mPlot.left - 4, y + ts / 3, mPaint);
		}
		mBars.clear();
		mPoints.clear();
		int n = mDataset.getSeriesCount();
		float barW = (float) ((screenX(1) - screenX(0)) / (1 + r.getBarSpacing()) / n);
		for (int s = 0; s < n; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			mPaint.setColor(r.getSeriesRendererAt(s).getColor());
			for (int i = 0; i < series.getItemCount(); i++) {
				float left = screenX(series.getX(i)) - barW * n / 2 + barW * s;
				RectF bar = new RectF(left, screenY(series.getY(i)), left + barW, mPlot.bottom);
				canvas.drawRect(bar, mPaint);
				mBars.add(bar);
				mPoints.add(new SeriesSelection(s, i, series.getY(i)));
			}
		}
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, mPaint);
		canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, mPaint);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(r.getXLabelsColor());
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet())
			canvas.drawText(e.getValue(), screenX(e.getKey()), mPlot.bottom + ts + 2, mPaint);
		mPaint.setColor(r.getLabelsColor());
		mPaint.setTextSize(r.getChartTitleTextSize());
		canvas.drawText(r.getChartTitle(), getWidth() / 2f, (mPlot.top + r.getChartTitleTextSize()) / 2, mPaint);
		float as = r.getAxisTitleTextSize();
		mPaint.setTextSize(as);
		canvas.drawText(r.getXTitle(), mPlot.centerX(), mPlot.bottom + ts + as + 4, mPaint);
		canvas.save();
		canvas.rotate(-90, as, mPlot.centerY());
		canvas.drawText(r.getYTitle(), as, mPlot.centerY(), mPaint);
		canvas.restore();
	}

	private float screenX(double x) {
		return (float) (mPlot.left + (x - mXMin) * mPlot.width() / (mXMax - mXMin));
	}

	private float screenY(double y) {
		return (float) (mPlot.bottom - (y - mYMin) * mPlot.height() / (mYMax - mYMin));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the touch position is kept, for later lookups; no pan or zoom happens, unlike the
		// library's view, which can pan and zoom on touch.
		mTouchX = event.getX();
		mTouchY = event.getY();
		return super.onTouchEvent(event);
	}

	/** The bar drawn under the last touch, or null. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		// Only a touch strictly inside a bar drawn in the last onDraw counts, with no tolerance
		// around it. The scale argument of toRealPoint is likewise ignored.
		for (int i = 0; i < mBars.size(); i++)
			if (mBars.get(i).contains(mTouchX, mTouchY))
				return mPoints.get(i);
		return null;
	}

	/** The last touch in data coordinates {x, y}, from the last draw; one Y scale only. */
	public double[] toRealPoint(int scale) {
		return new double[] { mXMin + (mTouchX - mPlot.left) * (mXMax - mXMin) / mPlot.width(),
				mYMin + (mPlot.bottom - mTouchY) * (mYMax - mYMin) / mPlot.height() };
	}
}
