/*
 * Draws a round dial in onDraw from its fields: a circle, a notch every incrementPerSmallNotch
 * from scaleMinValue to scaleMaxValue, numbers on values that are multiples of
 * incrementPerLargeNotch, the unit title, and a hand at value. Each setter stores its field and
 * calls invalidate, so the next frame uses it.
 */
package com.fennolio.Hydrocom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial for Test: totalNotches small notches make a full turn, scaleCenterValue sits at the top, a hand shows the value.
 */
public class GaugeBuilder extends View {
	int totalNotches = 100;
	float incrementPerLargeNotch = 10, incrementPerSmallNotch = 2;
	float scaleCenterValue = 50, scaleMinValue = 0, scaleMaxValue = 100, value;
	String unitTitle = "";
	boolean absoluteNumbers;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GaugeBuilder(Context context) {
		super(context);
	}

	public GaugeBuilder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalNotches(int n) { totalNotches = n; invalidate(); }
	public void setIncrementPerLargeNotch(float v) { incrementPerLargeNotch = v; invalidate(); }
	public void setIncrementPerSmallNotch(float v) { incrementPerSmallNotch = v; invalidate(); }
	public void setScaleCenterValue(float v) { scaleCenterValue = v; invalidate(); }
	public void setScaleMinValue(float v) { scaleMinValue = v; invalidate(); }
	public void setScaleMaxValue(float v) { scaleMaxValue = v; invalidate(); }
	public void setUnitTitle(String t) { unitTitle = t; invalidate(); }
	public void setValue(float v) { value = v; invalidate(); }
	public boolean getAbsoluteNumbers() { return absoluteNumbers; }

	/**
	 * Each small-notch step turns 360/totalNotches degrees from the top (-90 in screen angles,
	 * where y grows downward); with the defaults, 60 is 5 steps past 50, so 18 degrees clockwise
	 * from the top, and 0 is 25 steps back, 90 degrees to the left.
	 */
	double angle(float v) {
		return Math.toRadians((v - scaleCenterValue) / incrementPerSmallNotch * 360f / totalNotches - 90);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is 90% of half the smaller side, so the dial fits a view that isn't square.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(r / 8);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawCircle(cx, cy, r, paint);
		for (float v = scaleMinValue; v <= scaleMaxValue; v += incrementPerSmallNotch) {
			double a = angle(v);
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			// With the defaults, 10, 20 and so on get a longer line and a number, while 2, 4 and
			// so on get only the short line.
			boolean large = v % incrementPerLargeNotch == 0;
			float in = large ? 0.8f : 0.9f;
			canvas.drawLine(cx + cos * r * in, cy + sin * r * in, cx + cos * r, cy + sin * r, paint);
			if (large)
				canvas.drawText(String.valueOf((int) (absoluteNumbers ? Math.abs(v) : v)), cx + cos * r * 0.65f, cy + sin * r * 0.65f, paint);
		}
		canvas.drawText(unitTitle, cx, cy + r / 2, paint);
		double a = angle(value);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * r * 0.85f, cy + (float) Math.sin(a) * r * 0.85f, paint);
	}
}
