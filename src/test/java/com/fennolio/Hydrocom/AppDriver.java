/*
 * Keeps its own back stack of ActivityControllers. start pauses and stops the top one, then
 * builds, creates and shows the next; settle drains the main looper, opens newly started app
 * activities, puts other intents in outside and tears down finishing ones, repeating until nothing
 * changes. launch, tapDevice, advance and waitUntil all end in settle, so afterwards current() is
 * the top activity. Opening an AndroidNavigationTabsActivity first starts the unit for its device
 * and sets the phone's Wi-Fi state; stop shuts down the stack and both servers.
 */
package com.fennolio.Hydrocom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fennolio.exception_handler.G;
import com.fennolio.model.Configuration;
import com.fennolio.model.DeviceObject;
import com.google.gson.Gson;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import stubs.CloudStandIn;
import stubs.UnitStandIn;

/**
 * Runs the app as Android would under Robolectric: starts the cloud stand-in, points the app's address settings at
 * it, launches the manifest's launcher and every activity the app starts, and drops the ones it finishes.
 */
public class AppDriver {

	/**
	 * Started in the constructor and stopped in stop.
	 */
	public final CloudStandIn cloud;
	/**
	 * Null until a device screen opens; replaced, after stopping the old one, each time another
	 * opens.
	 */
	public UnitStandIn unit;
	/**
	 * Bottom to top; the last controller is the visible activity.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** The intents the app sent outside itself (a browser, the phone's settings), which no activity here opens. */
	public final List<Intent> outside = new ArrayList<Intent>();

	public AppDriver() throws Exception {
		cloud = CloudStandIn.start(new File("stubs/cloud-data.json"));
		// These settings are static, so they are set before launch creates any activity.
		Configuration.ServerIP = cloud.host();
		G.URL = cloud.errorLoggerUrl();
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app from its launcher entry, as the home screen does. */
	public Activity launch() {
		// The intent names the manifest's launcher activity; an app without one gets null here,
		// and start then fails.
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		start(intent);
		settle();
		return current();
	}

	public Activity current() {
		// Null when the stack is empty, as after stop or after the last activity finished.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		try {
			// The class comes from the intent's component, so the intent must be explicit; settle
			// passes only those naming this package.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The activity below is paused and stopped, as Android does when a new one covers it.
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).pause().stop();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
			// The device arrives as JSON in the "device" extra; startUnit sets the static unit
			// address, so it runs before create.
			if (controller.get() instanceof AndroidNavigationTabsActivity)
				startUnit(new Gson().fromJson(intent.getStringExtra("device"), DeviceObject.class));
			stack.add(controller);
			controller.create();
			// IP is set after create and before start and resume, so only those later steps see
			// the cloud host in it.
			if (controller.get() instanceof AndroidNavigationTabsActivity)
				((AndroidNavigationTabsActivity) controller.get()).IP = cloud.host();
			controller.start().postCreate(null).resume().visible();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Signs in from the launcher as a user would and waits for the device list. */
	public ListView signIn(String user, String password) {
		// A fresh launch goes on top of whatever the stack already holds.
		launch();
		((EditText) view(R.id.et_userName_m)).setText(user);
		((EditText) view(R.id.et_password)).setText(password);
		view(R.id.btnLogin).performClick();
		// Login and the device list come from background work, so this waits, for at most 15
		// seconds.
		waitUntil(() -> current() instanceof SelectDevice && ((ListView) view(R.id.listviewdevices)).getCount() > 0);
		return view(R.id.listviewdevices);
	}

	/** Taps a row of the device list, which opens that device. */
	public Activity tapDevice(int row) {
		ListView list = view(R.id.listviewdevices);
		// The row's view is built fresh from the adapter, as a list's click passes it.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
		settle();
		return current();
	}

	/**
	 * Runs what is due on the main thread, opens the activities the app started, keeps those sent outside it in
	 * {@link #outside} and drops the finished ones.
	 */
	public void settle() {
		// Running posted work first makes the intents and finish calls it causes visible below.
		shadowOf(Looper.getMainLooper()).idle();
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent next;
			// Each started intent is taken once; one with no component or another package goes to
			// outside, and no activity is built for it.
			while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
				if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
					outside.add(next);
					continue;
				}
				start(next);
				changed = true;
			}
			// Scans from the top down so a removal doesn't shift entries still to be checked.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					ActivityController<? extends Activity> gone = stack.remove(i);
					gone.pause().stop().destroy();
					// Only when the removed one was the top is the new top restarted and resumed:
					// with [A, B] and B finishing at i 1, the size becomes 1 and A resumes; a
					// finished activity lower down is removed without touching the visible one.
					if (i == stack.size() && i > 0)
						stack.get(i - 1).restart().resume();
					changed = true;
				}
			}
			// Idling again runs what the lifecycle calls posted; the outer loop ends after a pass
			// that starts and finishes nothing.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits, with the app's background threads running for real, until the condition holds. */
	public void waitUntil(BooleanSupplier condition) {
		// A 15-second wall-clock deadline, checked after each settle.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			settle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting on " + current());
			try {
				// Sleeping between checks gives the app's real background threads time to
				// progress.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's own clock run on, firing its timers. */
	public void advance(Duration duration) {
		// idleFor moves the looper's clock on and runs all that falls due by then; settle then
		// handles activities those tasks started or finished.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}

	/** Starts the unit stand-in for the device opened, points the activity's unit address at it and plays the radio. */
	private void startUnit(DeviceObject device) {
		try {
			if (unit != null)
				unit.stop();
			// The device id must parse as an int; any failure becomes an AssertionError that
			// aborts the activity's start.
			unit = UnitStandIn.start(Integer.parseInt(device.deviceId), device.apUserName, device.apPassword);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Static fields, so every later device screen uses this unit until another device is
		// opened.
		AndroidNavigationTabsActivity.m_SERVERIP = "127.0.0.1";
		AndroidNavigationTabsActivity.m_SERVERPORT = unit.port();
		// Three SSID and capabilities pairs; the device's own network is HYDROCOM followed by its
		// id, so device 12 gives HYDROCOM12.
		radio("HomeNet", "[WPA2-PSK-CCMP][ESS]", "HYDROCOM" + device.deviceId, "[ESS]", "Cafe", "[ESS]");
	}

	/** The phone's radio: a scan finds these networks (SSID, capabilities pairs). */
	private void radio(String... networks) {
		List<ScanResult> scan = new ArrayList<ScanResult>();
		// The arguments must come in pairs; an odd count throws when the last capabilities entry
		// is read.
		for (int i = 0; i < networks.length; i += 2) {
			ScanResult r = new ScanResult();
			r.SSID = networks[i];
			r.capabilities = networks[i + 1];
			r.level = -50;
			scan.add(r);
		}
		ShadowWifiManager wifi = shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE));
		wifi.setScanResults(scan);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		wifi.setDhcpInfo(dhcp);
	}

	/** The radio joins the network the app enables (register with @Config(shadows = ...)). */
	@Implements(WifiManager.class)
	public static class Radio extends ShadowWifiManager {
		@Implementation
		protected boolean enableNetwork(int netId, boolean attemptConnect) {
			// Only a network the app has added gets a connection; its SSID is stored without the
			// surrounding quotes it is kept with, and the connection reports a completed
			// supplicant state.
			WifiConfiguration c = getWifiConfiguration(netId);
			if (c != null) {
				WifiInfo info = ShadowWifiInfo.newInstance();
				ShadowWifiInfo s = Shadow.extract(info);
				s.setSSID(c.SSID.replace("\"", ""));
				s.setNetworkId(netId);
				s.setRssi(-50);
				s.setSupplicantState(SupplicantState.COMPLETED);
				setConnectionInfo(info);
			}
			return super.enableNetwork(netId, attemptConnect);
		}
	}

	/** SystemClock.sleep blocks the calling thread, as on a phone (Robolectric's returns at once). */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		// Searches only the top activity, so a view in a dialog or in a covered activity comes
		// back null; the cast is unchecked, so a wrong type fails at the caller.
		return (T) current().findViewById(id);
	}

	public void stop() {
		// Torn down from the top, the order the stack would unwind in.
		for (int i = stack.size() - 1; i >= 0; i--)
			stack.get(i).pause().stop().destroy();
		stack.clear();
		cloud.stop();
		if (unit != null)
			unit.stop();
	}
}
