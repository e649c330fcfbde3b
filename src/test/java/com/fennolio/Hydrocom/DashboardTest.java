/*
 * Robolectric tests of the device dashboard, all driven through a fresh AppDriver built in setUp
 * and stopped in tearDown. Each test signs in, taps a device row and waits until the daily gallons
 * field has text, then checks what came back from driver.cloud. Images are compared by the
 * resource entry name they were created from, so a check reads as a name like "home_active" rather
 * than a drawable. A switch is made by clicking a dashboard button, reading the title of the
 * dialog it opened, clicking its confirming button, and then waiting for the status image to
 * change, because the change only shows once the request has been answered.
 */
package com.fennolio.Hydrocom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A device's Status dashboard, its schedule mode and valve switches and its info pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/**
	 * Rebuilt for every test, so no sign-in, cloud state or open activity carries over between
	 * tests.
	 */
	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/** Signs in, taps the device's row and waits for its dashboard. */
	private void open(String user, String password, int row) {
		driver.signIn(user, password);
		driver.tapDevice(row);
		// Waiting for any text in tv_galon_per_day is the sign that the device's status has
		// arrived. Since text() gives "" for a view that is not there yet, the wait keeps polling
		// instead of failing early.
		driver.waitUntil(() -> text(R.id.tv_galon_per_day).length() > 0);
	}

	private String text(int id) {
		TextView v = driver.view(id);
		// A view that is not shown yet gives "", the same value the unreachable-service test
		// expects for an empty field.
		return v == null ? "" : v.getText().toString();
	}

	private String name(Drawable d) {
		// Robolectric's shadow remembers the resource id a drawable was loaded from, and that id
		// is turned back into its entry name, for example "valve1_small_on". A null drawable gives
		// "".
		return d == null ? "" : driver.app().getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
	}

	private String image(int id) {
		// Only for ImageViews, because of the cast; it reads whatever drawable is set at the
		// moment of the call.
		return name(((ImageView) driver.view(id)).getDrawable());
	}

	private Dialog dialog() {
		// The most recently created dialog, so a helper called right after a click reads the
		// dialog that click opened.
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks a dashboard button, then the confirming button of the dialog it opens. */
	private String confirm(int id) {
		driver.view(id).performClick();
		// The title is read before the confirming click. The left and centre parts are joined with
		// nothing between them, so the expected strings such as "Turn Valve 2 ON " are the two
		// parts as they appear side by side.
		String title = ((TextView) dialog().findViewById(R.id.tv_title_dialog_left)).getText() + "" + ((TextView) dialog().findViewById(R.id.tv_title_dialog_center)).getText();
		dialog().findViewById(R.id.button_on_onOff).performClick();
		return title;
	}

	private void waitForImage(int id, String name) {
		// Polls, because the image only changes after the switch request has been answered.
		driver.waitUntil(() -> image(id).equals(name));
	}

	private AndroidNavigationTabsActivity tabs() {
		return (AndroidNavigationTabsActivity) driver.current();
	}

	@Test
	public void dashboardShowsTheDeviceStatusAndRefreshes() throws Exception {
		open("demo", "demo123", 0);
		// These expected values come from the "demo" account's first device as driver.cloud serves
		// it.
		assertEquals("07.14.2026 , 18:30", tabs().getActionBar().getTitle());
		assertEquals("Status", tabs().getActionBar().getSelectedTab().getText());
		assertEquals("131 gal.", text(R.id.tv_galon_per_day));
		assertEquals("3162 gal", text(R.id.waterUseMonthly));
		assertEquals("home_active", image(R.id.iv_status_schedule));
		assertEquals("valve1_small_on", image(R.id.iv_valve1_dual));
		assertEquals("valve2_small_off", image(R.id.iv_valve2_dual));
		assertEquals("Total Sensors: 3", text(R.id.tv_titleSensor));
		ListView sensors = driver.view(R.id.listviewSensors);
		TextView kitchen = (TextView) sensors.getAdapter().getView(0, null, sensors).findViewById(R.id.tv_status_sensor);
		assertEquals("SEE ALERTS", kitchen.getText().toString());
		// The connection icon turns green before the outside change is made, so the later change
		// can only show up through a refresh.
		driver.waitUntil(() -> name(tabs().mConnected.getIcon()).equals("ic_action_world_green"));
		// another client switches the mode: the 5 s refresh shows it
		new URL("http://" + driver.cloud.host() + "/HydroCom_Rest/service.svc/SetScheduleMode/2/1001").openStream().close();
		waitForImage(R.id.iv_status_schedule, "away_active");
	}

	@Test
	public void overrideAndAwayAreSwitchedAfterConfirmation() {
		open("tech", "tech456", 0);
		assertEquals("override_active", image(R.id.iv_status_schedule));
		assertEquals("home_btn_93_28", image(R.id.override_schedule_btn));
		// The button shows the mode it offers next. Here "home_btn_93_28" offers HOME while the
		// device is in override, and after the switch it offers override.
		assertEquals("Change To HOME ", confirm(R.id.override_schedule_btn));
		waitForImage(R.id.iv_status_schedule, "home_active");
		assertEquals("override_btn_125_29", image(R.id.override_schedule_btn));
		assertEquals("Change To AWAY ", confirm(R.id.away_home_box_iv));
		waitForImage(R.id.iv_status_schedule, "away_active");
		assertEquals("home_btn_93_28", image(R.id.away_home_box_iv));
	}

	@Test
	public void dualValvesAreSwitchedAfterConfirmation() {
		open("demo", "demo123", 0);
		assertEquals("Turn Valve 2 ON ", confirm(R.id.iv_valve2_dual_btn));
		waitForImage(R.id.iv_valve2_dual, "valve2_small_on");
		assertEquals("valve1_btn_on", image(R.id.iv_valve2_dual_btn));
		// Switching valve 1 off after valve 2 is on must leave valve 2 on, which the next line
		// checks.
		assertEquals("Turn Valve 1 OFF ", confirm(R.id.iv_valve1_dual_btn));
		waitForImage(R.id.iv_valve1_dual, "valve1_small_off");
		assertEquals("valve2_small_on", image(R.id.iv_valve2_dual));
	}

	@Test
	public void singleValveBoxSwitchesTheActiveValveTwo() {
		open("tech", "tech456", 0);
		assertEquals("valve1_on", image(R.id.iv_valve1_single_on));
		assertEquals("Turn Valve 2 OFF ", confirm(R.id.iv_valve_single__on_btn));
		waitForImage(R.id.iv_valve1_single_on, "valve1_off");
		assertEquals("Turn Valve 2 ON ", confirm(R.id.iv_valve_single__on_btn));
		waitForImage(R.id.iv_valve1_single_on, "valve1_on");
	}

	@Test
	public void failedSwitchOfValveTwoLeavesValveOneAsShown() {
		open("demo", "demo123", 0);
		confirm(R.id.iv_valve2_dual_btn);
		waitForImage(R.id.iv_valve2_dual, "valve2_small_on");
		// With the cloud stopped, the second valve 2 switch fails and ends in the error toast.
		driver.cloud.stop();
		confirm(R.id.iv_valve2_dual_btn);
		driver.waitUntil(() -> "Error while try to : change valve sate".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed call valve 1 still shows on, and its dialog offers OFF, so the failure
		// did not change what the app holds for valve 1.
		assertEquals("valve1_small_on", image(R.id.iv_valve1_dual));
		driver.view(R.id.iv_valve1_dual_btn).performClick();
		assertEquals(" OFF ", ((TextView) dialog().findViewById(R.id.tv_title_dialog_center)).getText().toString());
	}

	@Test
	public void infoIconsOpenTheirDialogs() {
		open("demo", "demo123", 0);
		// Parallel arrays: the icon at index i must open the dialog titled titles[i].
		int[] icons = { R.id.ll_info_schedule, R.id.iv_info_valve_dual, R.id.iv_info_water, R.id.iv_info_sensors };
		String[] titles = { "Water Mode Selection:", "Valve Operation", "Water Snapshot", "Wireless Sensor Monitoring Panel" };
		for (int i = 0; i < icons.length; i++) {
			driver.view(icons[i]).performClick();
			assertTrue(dialog().isShowing());
			assertEquals(titles[i], ((TextView) dialog().findViewById(R.id.tv_title_dialog)).getText().toString());
			// Clicking the dialog's header closes it, which the next line checks before the next
			// icon is tried.
			dialog().findViewById(R.id.ll_header_dialog).performClick();
			assertFalse(dialog().isShowing());
		}
	}

	@Test
	public void unreachableServiceLeavesTheDashboardEmptyAndSaysSo() {
		driver.signIn("demo", "demo123");
		// The cloud is stopped after the device list has loaded but before the dashboard asks for
		// its status, so only the dashboard's request fails.
		driver.cloud.stop();
		driver.tapDevice(0);
		driver.waitUntil(() -> dialog() instanceof android.app.AlertDialog && dialog().isShowing());
		assertEquals("Internet connection problem, open setting? ", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		assertEquals("ic_action_world_orange", name(tabs().mConnected.getIcon()));
		assertEquals("", text(R.id.tv_galon_per_day));
		// No drawable is ever set on the away/home button when no status has arrived.
		assertEquals(null, ((ImageView) driver.view(R.id.away_home_box_iv)).getDrawable());
	}
}
