/*
 * Robolectric tests of the device list that setUp reaches by signing in as "demo". The rows are
 * built straight from the list's adapter instead of being read off the screen, so each check reads
 * the views the adapter makes for that position. Reloading is recognised by the list getting a new
 * adapter object, and signing out by the app returning to LoginActivity and staying there on the
 * next launch.
 */
package com.fennolio.Hydrocom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user's devices, the reload and the sign-out through the title. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		driver.signIn("demo", "demo123");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private ListView list() {
		return driver.view(R.id.listviewdevices);
	}

	private View row(int position) {
		// Builds the row view from the adapter with no view to reuse, so the row is complete even
		// if the ListView has not laid it out.
		return list().getAdapter().getView(position, null, list());
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEachDeviceWithItsIdAndState() {
		assertEquals(2, list().getAdapter().getCount());
		View online = row(0);
		assertEquals("Main House", text(online, R.id.iv_title_device));
		assertEquals("1001", text(online, R.id.iv_deviceId_device));
		// An online device shows only the "on" status image and hides the "off" one; an offline
		// device shows the opposite.
		assertEquals(View.VISIBLE, online.findViewById(R.id.iv_status_sensor_on).getVisibility());
		assertEquals(View.INVISIBLE, online.findViewById(R.id.iv_status_sensor_off).getVisibility());
		View offline = row(1);
		assertEquals("Lake Cabin", text(offline, R.id.iv_title_device));
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.iv_status_sensor_on).getVisibility());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.iv_status_sensor_off).getVisibility());
	}

	@Test
	public void technicianButtonReloadsTheList() {
		ListAdapter before = list().getAdapter();
		driver.view(R.id.button_technician).performClick();
		// A reload is recognised by a different adapter instance, not by a change in content,
		// since both lists hold the same two devices.
		driver.waitUntil(() -> list().getAdapter() != before);
		assertEquals(2, list().getAdapter().getCount());
		assertNotSame(before, list().getAdapter());
	}

	@Test
	public void titleSignsOutToTheLoginScreen() {
		driver.view(R.id.ll_title_device).performClick();
		driver.settle();
		assertTrue(driver.current() instanceof LoginActivity);
		// After sign-out the stored user name is the four-letter string "null", not an absent
		// entry, since the default asked for here is "".
		assertEquals("null", PreferenceManager.getDefaultSharedPreferences(driver.app()).getString("userName_login", ""));

		// A fresh launch also lands on the login screen, so the sign-in is not kept.
		driver.launch();
		assertTrue(driver.current() instanceof LoginActivity);
	}
}
