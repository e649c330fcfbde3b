/*
 * Robolectric tests of the water report, reached from the dashboard's additional_reports_iv. The
 * test picks a date range and a valve, then finds the bars by drawing the chart into a bitmap and
 * scanning it column by column for the series colour. It taps each bar's middle and reads the
 * toast the tap produces. Native graphics mode is needed so the drawing really produces pixels to
 * scan.
 */
package com.fennolio.Hydrocom;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The water report, from the dashboard's additional_reports_iv, against the cloud stand-in's daily use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

	/**
	 * The colours the two valve series are drawn in. bars() matches pixels exactly, so any change
	 * to the renderer's series colours must be made here too.
	 */
	private static final int BLUE = Color.rgb(31, 95, 210), RED = Color.rgb(220, 57, 18);
	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void reportShowsTheChosenDatesAndValveAndGenerateRefetches() {
		openReports();
		pick(R.id.startDate_et, 1);
		pick(R.id.endDate_et, 7);
		driver.view(R.id.radio1).performClick();
		// radio1 shows one valve, drawn in RED; 1 to 7 December gives one bar per day, 7 in all.
		driver.waitUntil(() -> bars(RED).size() == 7);
		View chart = chart();
		driver.view(R.id.generate_btn).performClick();
		// Generate replaces the chart with a new view. The wait needs both a different view and
		// its 7 bars, because a new view that has not been laid out yet has no bars.
		driver.waitUntil(() -> chart() != chart && bars(RED).size() == 7);
		List<String> toasts = new ArrayList<String>();
		for (int[] bar : bars(RED))
			toasts.add(tap(bar));
		// Bars are listed left to right, so the toasts follow the days 1 to 7 in order.
		assertEquals(Arrays.asList(toast(1, 2, 35), toast(2, 2, 280), toast(3, 2, 25), toast(4, 2, 260),
				toast(5, 2, 40), toast(6, 2, 300), toast(7, 2, 20)), toasts);
	}

	@Test
	public void tappedBarGivesItsOwnRowWhenValuesAreEqual() {
		openReports();
		pick(R.id.startDate_et, 9);
		pick(R.id.endDate_et, 15);
		driver.view(R.id.radio2).performClick();
		driver.waitUntil(() -> bars(BLUE).size() == 7 && bars(RED).size() == 7);
		// From 9 December, RED bar index 2 is day 11 and BLUE bar index 3 is day 12. Both values
		// are 120, so the toast must come from the tapped bar's own row, not from a search by
		// value.
		assertEquals(toast(11, 2, 120), tap(bars(RED).get(2)));
		assertEquals(toast(12, 1, 120), tap(bars(BLUE).get(3)));
	}

	private void openReports() {
		driver.signIn("demo", "demo123");
		driver.tapDevice(0);
		driver.waitUntil(() -> driver.view(R.id.additional_reports_iv) != null);
		driver.view(R.id.additional_reports_iv).performClick();
		driver.waitUntil(() -> chart() != null);
	}

	private void pick(int field, int december) {
		driver.view(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 11 is December.
		dialog.updateDate(2026, 11, december);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.settle();
		assertEquals(String.format("12.%02d.2026", december), ((EditText) driver.view(field)).getText().toString());
	}

	private static String toast(int december, int valve, int value) {
		return String.format("Date : 12.%02d.2026\nName : Valve%d\nValue = %d.0", december, valve, value);
	}

	private View chart() {
		ViewGroup layout = driver.view(R.id.chart);
		// The chart view is the first child of the chart layout, or null before the report has
		// built it.
		return layout == null ? null : layout.getChildAt(0);
	}

	/** Draws the chart as the screen would and gives each bar of the colour, left to right, as {x, y} inside it. */
	private List<int[]> bars(int color) {
		View chart = chart();
		List<int[]> bars = new ArrayList<int[]>();
		// A chart that has not been laid out has width 0; returning no bars lets the caller's wait
		// keep polling.
		if (chart == null || chart.getWidth() == 0)
			return bars;
		Bitmap b = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(b));
		int start = -1, bottom = -1;
		// x runs one column past the width, with the inner loop skipped there, so a bar that
		// reaches the right edge is still closed and added.
		for (int x = 0; x <= b.getWidth(); x++) {
			int low = -1;
			for (int y = 0; x < b.getWidth() && y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color)
					low = y;
			if (low >= 0 && start < 0) {
				start = x;
				bottom = low;
			} else if (low < 0 && start >= 0) {
				// The bar ends at the first column without the colour. For example, colour in
				// columns 100 to 119 closes at x = 120 and gives x = (100 + 120) / 2 = 110, with y
				// one row above the bottom found in column 100, so the point is inside the bar.
				bars.add(new int[] { (start + x) / 2, bottom - 1 });
				start = -1;
			}
		}
		return bars;
	}

	private String tap(int[] at) {
		View chart = chart();
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a click. settle then lets the
		// click listener show its toast before the toast is read.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		driver.settle();
		return ShadowToast.getTextOfLatestToast();
	}
}
