/*
 * Robolectric tests of giving the unit a Wi-Fi network from the technician's WIFI Settings tab.
 * setUp signs in as "tech", reloads and opens the first device, waits for the network spinner to
 * fill, picks "HomeNet", enters a password and waits until it shows as verified; every test starts
 * from that state. A save goes to driver.unit over TCP, and saveOutcome advances the app's clock
 * in one-second steps until the save message appears. The checks then read what driver.unit
 * recorded, or stop the unit partway to exercise the failure paths.
 */
package com.fennolio.Hydrocom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A technician gives the unit the phone's chosen Wi-Fi network over TCP. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppDriver.Radio.class, AppDriver.RealSleep.class })
public class ProvisioningTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		driver.signIn("tech", "tech456");
		// The technician button reloads the device list; the wait ends when that list has rows to
		// tap.
		driver.view(R.id.button_technician).performClick();
		driver.waitUntil(() -> rows() > 0);
		driver.tapDevice(0);
		// All three parts are needed before reading the spinner: the device screen, its spinner
		// view, and at least one scanned network in it.
		driver.waitUntil(() -> driver.current() instanceof AndroidNavigationTabsActivity
				&& driver.view(R.id.spinner_ssids) != null && ((Spinner) driver.view(R.id.spinner_ssids)).getCount() > 0);
		assertEquals("WIFI Settings", driver.current().getActionBar().getSelectedTab().getText());
		Spinner ssids = driver.view(R.id.spinner_ssids);
		// Three networks, with "HomeNet" chosen by default, come from the scan results the test
		// environment provides.
		assertEquals(3, ssids.getCount());
		assertEquals("HomeNet", ssids.getSelectedItem());
		((EditText) driver.view(R.id.password_editText)).setText("secret123");
		driver.view(R.id.verifyButton).performClick();
		// The password must be verified before any save is tried; every test relies on this.
		driver.waitUntil(() -> text(R.id.verifiedLabel).equals("Verified"));
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private int rows() {
		AdapterView<?> list = driver.view(R.id.listviewdevices);
		// Gives 0 while the list or its adapter is not there yet, so the wait keeps polling
		// instead of throwing.
		return list != null && list.getAdapter() != null ? list.getAdapter().getCount() : 0;
	}

	private String text(int id) {
		return ((TextView) driver.view(id)).getText().toString();
	}

	/** Runs the app's clock on a second per 200 ms of real time until the save shows its outcome. */
	private String saveOutcome() throws InterruptedException {
		// At most 40 rounds, that is 40 seconds of app time and about 8 seconds of real time; if
		// nothing appears the empty message is returned and the caller's assertion fails.
		for (int i = 0; i < 40 && text(R.id.saveMessages).isEmpty(); i++) {
			driver.advance(Duration.ofSeconds(1));
			// The real pause lets the TCP exchange with driver.unit run between clock steps.
			Thread.sleep(200);
		}
		return text(R.id.saveMessages);
	}

	@Test
	public void technicianGivesTheUnitTheChosenNetwork() throws Exception {
		driver.view(R.id.advancedSettingsBtn).performClick();
		driver.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The modem and Wi-Fi STA/AP choices are made in the advanced dialog and saved before the
		// main save, so they are included in what the unit receives.
		dialog.findViewById(R.id.modemRadio).performClick();
		dialog.findViewById(R.id.wifiStaApRadio).performClick();
		dialog.findViewById(R.id.saveButton).performClick();
		driver.view(R.id.save_btn).performClick();
		assertEquals("Changes were saved, you need to restart the unit for them to take effect", saveOutcome());
		assertEquals("HomeNet", driver.unit.clientSsid());
		assertEquals("secret123", driver.unit.clientKey());
		assertEquals(5, driver.unit.clientSecurity());
		// Compares against what driver.unit recorded from the write; the security and enables
		// values are the ones the chosen settings lead to.
		assertEquals(0x1B, driver.unit.enables());
	}

	@Test
	public void unitLostBeforeTheWriteKeepsItsNetwork() throws Exception {
		driver.view(R.id.save_btn).performClick();
		// The unit is stopped once it has received opcode 'c', so the exchange breaks partway
		// through and the app must report the save as failed.
		driver.waitUntil(() -> driver.unit.opcodesReceived().contains('c'));
		driver.unit.stop();
		assertEquals("Changes were not saved, please try again", saveOutcome());
		// The unit's client SSID stays empty, so nothing was written before the link broke.
		assertEquals("", driver.unit.clientSsid());
	}

	@Test
	public void unitClosingTheLinkAfterASaveIsNoticed() throws Exception {
		driver.view(R.id.save_btn).performClick();
		assertTrue(saveOutcome().startsWith("Changes were saved"));
		driver.unit.stop();
		// Closing the link from the unit's side must clear the activity's static connected flag.
		driver.waitUntil(() -> !AndroidNavigationTabsActivity.m_TCPConnected);
	}

	@Test
	public void reloadOnTheWifiTabScansAgain() {
		WifiManager wifi = (WifiManager) driver.app().getSystemService(Context.WIFI_SERVICE);
		// The current scan results are copied and one network is added, so a rescan brings the
		// spinner from 3 entries to 4.
		List<ScanResult> scan = new ArrayList<ScanResult>(wifi.getScanResults());
		ScanResult added = new ScanResult();
		added.SSID = "Neighbour";
		added.capabilities = "[ESS]";
		added.level = -60;
		scan.add(added);
		shadowOf(wifi).setScanResults(scan);
		shadowOf(driver.current()).clickMenuItem(R.id.reload);
		driver.waitUntil(() -> ((Spinner) driver.view(R.id.spinner_ssids)).getCount() == 4);
	}

	@Test
	public void savingAgainReachesTheUnit() throws Exception {
		driver.view(R.id.save_btn).performClick();
		assertTrue(saveOutcome().startsWith("Changes were saved"));
		((EditText) driver.view(R.id.password_editText)).setText("other456");
		driver.view(R.id.save_btn).performClick();
		assertTrue(saveOutcome().startsWith("Changes were saved"));
		assertEquals("other456", driver.unit.clientKey());
	}
}
