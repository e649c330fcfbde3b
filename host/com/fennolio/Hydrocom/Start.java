/*
 * Drives the app from the command line through one JUnit run. main packs the step arguments into a
 * system property and runs Run under JUnitCore, and Run reads them back inside the Robolectric
 * sandbox. Run.run launches the app through AppDriver, then calls perform and show for each step
 * in turn, and pause lets the app's clock and threads move between steps. perform throws NotShown
 * when a step targets a view that isn't shown; run catches it, records the step in the
 * start.stopped property and ends the loop, and main turns that into a nonzero exit status.
 */
package com.fennolio.Hydrocom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the start command (not a test): starts the stand-ins, launches the app's launcher under
 * Robolectric, carries out the steps given on the command line as a user would, and after each one prints the
 * texts the screen shows and the intents the app sent outside itself; the last screen is written to
 * target/screen.png. A step on a view the screen doesn't show stops the run, as a user can't tap it.
 * Steps: type:ID=TEXT, click:ID, item:ID=N (a list row, or a spinner's), menu:ID, dialog:ID (a view of the dialog
 * shown), button:N (the dialog's button, -1 positive, -2 negative), tap:X,Y (a touch on the screen, in pixels),
 * wait:SECONDS, back (closes the dialog shown first, when it is cancelable).
 */
public class Start {

	public static void main(String[] args) {
		// Robolectric loads this class again in its sandbox: the steps go over as a property.
		System.setProperty("start.steps", String.join("\n", args));
		// Failures are printed as traces rather than rethrown, so the exit status below is still
		// decided.
		Result result = new JUnitCore().run(Run.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		// The status is 0 only when the run had no failure and no step was stopped; Run.run sets
		// start.stopped when it catches NotShown.
		System.exit(result.wasSuccessful() && System.getProperty("start.stopped") == null ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = { AppDriver.Radio.class, AppDriver.RealSleep.class })
	public static class Run {

		// Set at the start of run; pause, perform and show all go through it, so they work only
		// after that.
		AppDriver driver;
		// The toast printed by the previous show, so a toast that is still the latest is printed
		// once and not after every later step.
		android.widget.Toast lastToast;

		@Test
		public void run() throws Exception {
			driver = new AppDriver();
			System.out.println("cloud stand-in on " + driver.cloud.host());
			driver.launch();
			// Two seconds before the first screen is printed, so startup timers and background
			// replies can land.
			pause(2);
			show("start");
			// With no arguments the loop sees one empty step, skips it, and goes straight to the
			// closing lines.
			for (String step : System.getProperty("start.steps").split("\n")) {
				if (step.isEmpty())
					continue;
				try {
					perform(step);
				} catch (NotShown e) {
					System.out.println("-- stopped at " + step + ": " + e.getMessage() + ", which a user can't tap");
					System.setProperty("start.stopped", step);
					break;
				}
				pause(2);
				show(step);
			}
			// show already wrote the file after each step, so this only reports the one left by
			// the last step.
			System.out.println("wrote target/screen.png");
			driver.stop();
		}

		// Runs for the given wall-clock time, advancing the main looper's clock 100 ms per turn
		// while sleeping only 50 ms, so app time runs up to twice as fast; pause(2) makes at most
		// 40 turns, about 4 seconds of app timers.
		void pause(double seconds) {
			long end = System.currentTimeMillis() + (long) (seconds * 1000);
			while (System.currentTimeMillis() < end) {
				driver.advance(Duration.ofMillis(100));
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		// Reads the name as a static field of R.id; an unknown name throws NoSuchFieldException,
		// which fails the run rather than stopping it.
		int id(String name) throws Exception {
			return R.id.class.getField(name).getInt(null);
		}

		/** The view a step presses, which the screen must show. */
		<T extends View> T shown(T view, String name) {
			// A null view (no such id on the current screen or dialog) and a view hidden itself or
			// through an ancestor both count as not shown.
			if (view == null || !view.isShown())
				throw new NotShown(name + " is not shown");
			return view;
		}

		// Splits at the first ':' into verb and argument, then the argument at its first '=' into
		// name and value; type:et_password=abc gives verb type, arg et_password and value abc,
		// while back gives verb back and an empty arg.
		void perform(String step) throws Exception {
			String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
			String arg = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
			String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : null;
			if (value != null)
				arg = arg.substring(0, arg.indexOf('='));
			// Both are read before the step runs, so dialog, button and back act on what was on
			// screen before it.
			Activity activity = driver.current();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (verb.equals("type"))
				shown((EditText) driver.view(id(arg)), arg).setText(value);
			else if (verb.equals("click"))
				shown(driver.view(id(arg)), arg).performClick();
			else if (verb.equals("item")) {
				// The row number comes from the value after '='; with none, parseInt gets null and
				// throws NumberFormatException.
				AdapterView<?> list = shown(driver.view(id(arg)), arg);
				int n = Integer.parseInt(value);
				// A spinner only changes its selection; any other list gets a click with the row's
				// view built fresh from its adapter, as a tap on that row delivers.
				if (list instanceof Spinner)
					list.setSelection(n);
				else
					list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
			} else if (verb.equals("menu"))
				shadowOf(activity).clickMenuItem(id(arg));
			else if (verb.equals("dialog"))
				shown(dialog == null ? null : dialog.findViewById(id(arg)), arg).performClick();
			else if (verb.equals("button"))
				shown(((android.app.AlertDialog) dialog).getButton(Integer.parseInt(arg)), "button " + arg).performClick();
			else if (verb.equals("tap")) {
				// tap:100,200 sends a down at x 100, y 200 and an up 50 ms later at the same
				// point, both to the activity's window.
				String[] xy = arg.split(",");
				float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
				long now = android.os.SystemClock.uptimeMillis();
				activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
				activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
			} else if (verb.equals("wait"))
				pause(Double.parseDouble(arg));
			else if (verb.equals("back")) {
				// A showing dialog takes the back press first, as on a phone; otherwise the
				// activity handles it, and if that finishes it, the next settle drops it from
				// AppDriver's stack.
				if (dialog != null && dialog.isShowing())
					dialog.onBackPressed();
				else
					activity.onBackPressed();
			}
			else
				throw new IllegalArgumentException("unknown step " + step);
		}

		/** Prints what the screen shows and draws it, as the phone does on each frame. */
		void show(String step) throws Exception {
			// The activity is looked up afresh, so a step that opened or closed one reports the
			// new top of AppDriver's stack.
			System.out.println("== after " + step + ": " + driver.current().getClass().getSimpleName());
			write(driver.current().getWindow().getDecorView(), "target/screen.png");
			StringBuilder out = new StringBuilder();
			texts(driver.current().getWindow().getDecorView(), out);
			System.out.print(out);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("-- dialog (target/dialog.png):");
				write(dialog.getWindow().getDecorView(), "target/dialog.png");
				// The builder is reused, so it is emptied before the dialog's texts and again
				// before the toast's.
				out.setLength(0);
				texts(dialog.getWindow().getDecorView(), out);
				System.out.print(out);
			}
			android.widget.Toast toast = ShadowToast.getLatestToast();
			// Without lastToast, the same latest toast would be printed again after every later
			// step.
			if (toast != null && toast != lastToast) {
				out.setLength(0);
				// A toast with its own view is printed from that view's texts; otherwise the text
				// ShadowToast recorded is printed.
				if (toast.getView() != null)
					texts(toast.getView(), out);
				else
					out.append("  ").append(ShadowToast.getTextOfLatestToast()).append('\n');
				System.out.print("-- toast:\n" + out);
			}
			lastToast = toast;
			// Each intent is printed once: the list is cleared here, and AppDriver.settle adds the
			// intents whose target is outside the app.
			for (Intent intent : driver.outside)
				System.out.println("-- intent: " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
			driver.outside.clear();
		}

		void texts(View view, StringBuilder out) {
			// A view that isn't VISIBLE is skipped with its whole subtree, so texts on hidden
			// parts never print.
			if (view.getVisibility() != View.VISIBLE)
				return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				out.append("  ").append(((TextView) view).getText()).append('\n');
			if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
				// Only images set from a resource id are printed, as the resource's entry name; a
				// drawable made another way has no positive id and is left out.
				int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
				if (res > 0)
					out.append("  [").append(view.getResources().getResourceEntryName(res)).append("]\n");
			}
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					texts(((ViewGroup) view).getChildAt(i), out);
		}

		void write(View view, String file) throws Exception {
			// A view not laid out yet has width 0; createBitmap rejects a zero size, so it is
			// skipped and the previous file stays.
			if (view.getWidth() == 0)
				return;
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	/** A step on a view the screen doesn't show. */
	static class NotShown extends RuntimeException {
		/**
		 * Unchecked, so shown can throw it from inside perform's expressions; run catches only
		 * this one to stop, and any other exception fails the run.
		 */
		NotShown(String message) {
			super(message);
		}
	}
}
