/*
 * Draws a half circle across the lower part of the view, 0 at its left end and maxSpeed at its
 * right. fraction maps a value to 0..1 of that span and is shared by the ranges and the needle.
 * setSpeed animates the needle field from where it is to the new speed and invalidates on each
 * frame; the speed field itself is only stored.
 */
package com.fennolio.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Half-dial gauge from 0 to maxSpeed: labelled scale, coloured ranges (one per colour) and a needle.
 */
public class SpeedometerView extends View {

	public interface LabelConverter {
		String getLabelFor(double progress, double maxProgress);
	}

	/**
	 * needle is the drawn position and lags speed while an animation runs; a new setSpeed starts
	 * from wherever the needle is.
	 */
	double maxSpeed = 100, speed, needle;
	LabelConverter labelConverter;
	/**
	 * Each entry is {begin, end, colour}, the colour kept as a double and cast back to int for
	 * comparing and drawing.
	 */
	List<double[]> ranges = new ArrayList<double[]>();
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	ValueAnimator animator;

	public SpeedometerView(Context context) {
		super(context);
	}

	public SpeedometerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLabelConverter(LabelConverter labelConverter) {
		this.labelConverter = labelConverter;
		invalidate();
	}

	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
		invalidate();
	}

	/** A range of a colour already shown replaces that one. */
	public void addColoredRange(double begin, double end, int color) {
		// Walks backwards so a removal doesn't skip the entry after it.
		for (int i = ranges.size() - 1; i >= 0; i--)
			if ((int) ranges.get(i)[2] == color)
				ranges.remove(i);
		ranges.add(new double[] { begin, end, color });
		invalidate();
	}

	public void setSpeed(double speed, long duration, long delay) {
		this.speed = speed;
		// Cancelling the running animation keeps two animators from writing needle at once.
		if (animator != null)
			animator.cancel();
		animator = ValueAnimator.ofFloat((float) needle, (float) speed);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				needle = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	float fraction(double v) {
		// Clamps to 0..1, so values beyond the scale stop at its ends: with maxSpeed 100, 150
		// gives 1 and -5 gives 0; a maxSpeed of zero or less gives 0 instead of dividing.
		return maxSpeed <= 0 ? 0 : (float) Math.max(0, Math.min(1, v / maxSpeed));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The centre sits at 90% of the height, so the upper half circle fits above it.
		float cx = getWidth() / 2f, cy = getHeight() * 0.9f, r = Math.min(cx, cy) * 0.9f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 8);
		for (double[] range : ranges) {
			paint.setColor((int) range[2]);
			float from = fraction(range[0]);
			// Arcs start at 180 degrees, the left end, and sweep clockwise through the top; a
			// range 25..50 with maxSpeed 100 starts at 225 and sweeps 45 degrees, and an end below
			// its begin sweeps backwards.
			canvas.drawArc(oval, 180 + 180 * from, 180 * (fraction(range[1]) - from), false, paint);
		}
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		paint.setTextSize(r / 8);
		paint.setTextAlign(Paint.Align.CENTER);
		// Eleven ticks split the scale into tenths from pi (left) to 2 pi (right); only the even
		// ones are labelled, so maxSpeed 100 shows 0, 20, 40, 60, 80, 100.
		for (int i = 0; i <= 10; i++) {
			double v = maxSpeed * i / 10, a = Math.PI * (1 + i / 10.0);
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			canvas.drawLine(cx + cos * r * 0.85f, cy + sin * r * 0.85f, cx + cos * r, cy + sin * r, paint);
			String label = labelConverter != null ? labelConverter.getLabelFor(v, maxSpeed) : String.valueOf((int) v);
			if (i % 2 == 0)
				canvas.drawText(label, cx + cos * r * 0.7f, cy + sin * r * 0.7f, paint);
		}
		// Same mapping as the ticks, so a needle at half of maxSpeed points straight up, at 1.5
		// pi.
		double a = Math.PI * (1 + fraction(needle));
		paint.setStrokeWidth(r / 30);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * r * 0.8f, cy + (float) Math.sin(a) * r * 0.8f, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, r / 15, paint);
	}
}
