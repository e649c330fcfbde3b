/*
 * Robolectric tests of the device screen's action-bar menu. Each test opens the "demo" account's
 * first device, clicks menu items through the activity's shadow, and reads the dialogs, toasts and
 * started intents that follow. Two tests point the app at other servers by setting the static
 * Configuration.ServerIP or the activity's IP field: one at a local HttpServer that answers
 * ClearAlerts with an empty body, and one at an address where nothing listens. Alert checks first
 * wait until the activity holds an alerts list, because the Alerts item shows nothing before a
 * status has arrived.
 */
package com.fennolio.Hydrocom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolio.model.Configuration;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The action-bar menu of the device screen against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private AndroidNavigationTabsActivity openDevice() {
		driver.signIn("demo", "demo123");
		return (AndroidNavigationTabsActivity) driver.tapDevice(0);
	}

	private String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast has been shown yet, which is what the reload tests poll on. Otherwise
		// the toast's view is read as a TextView.
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	private String icon(View row) {
		ImageView iv = (ImageView) row.findViewById(R.id.alertIcon);
		// The name of the resource the row's icon was loaded from, for example "sensoricon" for
		// the sensor alert.
		return row.getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void alertsShowByTypeAndClearAlertsEmptiesThem() {
		AndroidNavigationTabsActivity act = openDevice();
		// The alerts list is only set once a status has been received; before that the menu item
		// opens no dialog, as alertsBeforeAnyStatusShowNothing shows.
		driver.waitUntil(() -> act.getAlerts() != null);
		shadowOf(act).clickMenuItem(R.id.alerts);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.alertList);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Kitchen: high temperature", ((TextView) row.findViewById(R.id.alertText)).getText().toString());
		assertEquals("sensoricon", icon(row));
		assertEquals("flowicon", icon(list.getAdapter().getView(1, null, list)));
		// The positive button clears the alerts. The list empties only after the request is
		// answered, hence the wait.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		driver.waitUntil(() -> act.getAlerts().isEmpty());
		shadowOf(act).clickMenuItem(R.id.alerts);
		assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertList)).getCount());
	}

	@Test
	public void clearAlertsAnsweredWithAnEmptyBodyKeepsThem() throws Exception {
		AndroidNavigationTabsActivity act = openDevice();
		driver.waitUntil(() -> act.getAlerts() != null);
		AtomicInteger answered = new AtomicInteger();
		// Port 0 lets the system choose a free port. The handler sends status 200 with a length of
		// -1, which means no body, and counts each answer so the test knows the request arrived.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/HydroCom_Rest/service.svc/ClearAlerts/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
			answered.incrementAndGet();
		});
		empty.start();
		// Redirects the app's later cloud requests to the empty-body server. The field is static,
		// so it affects every activity of the app.
		Configuration.ServerIP = "127.0.0.1:" + empty.getAddress().getPort();
		shadowOf(act).clickMenuItem(R.id.alerts);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		driver.waitUntil(() -> answered.get() > 0);
		// The response is handled after the server has answered; the pause and the settle give the
		// app time to process it before the alerts are counted.
		Thread.sleep(500);
		driver.settle();
		empty.stop(0);
		// An empty answer is not taken as a successful clear, so both alerts remain.
		assertEquals(2, act.getAlerts().size());
	}

	@Test
	public void alertsBeforeAnyStatusShowNothing() {
		driver.signIn("demo", "demo123");
		// Nothing listens on port 1, so the device's status never arrives and its alerts list
		// stays unset.
		Configuration.ServerIP = "127.0.0.1:1";
		AndroidNavigationTabsActivity act = (AndroidNavigationTabsActivity) driver.tapDevice(0);
		int shown = ShadowDialog.getShownDialogs().size();
		shadowOf(act).clickMenuItem(R.id.alerts);
		// The number of shown dialogs is unchanged, so the Alerts item opened nothing.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void reloadAsksTheUnitAndShowsTheOkToast() {
		AndroidNavigationTabsActivity act = openDevice();
		shadowOf(act).clickMenuItem(R.id.reload);
		driver.waitUntil(() -> toastText() != null);
		assertEquals("The unit was asked for its status", toastText());
	}

	@Test
	public void reloadWithTheCloudUnreachableShowsTheErrorToast() {
		AndroidNavigationTabsActivity act = openDevice();
		// Only this activity's IP is changed, so the reload request fails while sign-in and the
		// list keep working.
		act.IP = "127.0.0.1:1";
		shadowOf(act).clickMenuItem(R.id.reload);
		driver.waitUntil(() -> toastText() != null);
		assertEquals("The unit is no longer in range", toastText());
	}

	@Test
	public void menuSelectsDeviceOpensWebAndAdvancedSettingsAndLogsOut() {
		AndroidNavigationTabsActivity act = openDevice();
		shadowOf(act).clickMenuItem(R.id.goToWeb);
		// Robolectric records the started intent instead of opening a browser, so the test only
		// checks that it is a VIEW action.
		Intent web = shadowOf(driver.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());

		shadowOf(act).clickMenuItem(R.id.wifiAdvancedSettingsMenu);
		driver.settle();
		// The advanced settings open as a DialogFragment under the tag "dialog"; saving removes
		// the fragment, which isAdded then reports.
		DialogFragment advanced = (DialogFragment) act.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(advanced.getDialog().isShowing());
		advanced.getDialog().findViewById(R.id.saveButton).performClick();
		driver.settle();
		assertFalse(advanced.isAdded());

		shadowOf(act).clickMenuItem(R.id.select_device);
		driver.settle();
		assertTrue(driver.current() instanceof SelectDevice);

		// Back on SelectDevice, the device is opened again so the logout item can be reached from
		// the device screen.
		driver.tapDevice(0);
		shadowOf(driver.current()).clickMenuItem(R.id.logout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		driver.settle();
		assertTrue(driver.current() instanceof LoginActivity);
		// The default here is null, so getting the string "null" shows that sign-out wrote that
		// value.
		assertEquals("null", PreferenceManager.getDefaultSharedPreferences(driver.app()).getString("userName_login", null));
	}
}
