/*
 * Robolectric tests of the login screen, which setUp opens with a fresh launch. A successful
 * sign-in, by the button or by the keyboard's Done action, must reach SelectDevice and be kept, so
 * that the next launch goes there directly. A refused sign-in or an empty field must leave the app
 * on LoginActivity.
 */
package com.fennolio.Hydrocom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign in with the button or the keyboard action, the kept sign-in, and the refused and empty branches. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		// Each test starts from the launcher, so it begins on LoginActivity.
		driver.launch();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private void type(String user, String password) {
		((EditText) driver.view(R.id.et_userName_m)).setText(user);
		((EditText) driver.view(R.id.et_password)).setText(password);
	}

	@Test
	public void signInOpensTheDeviceListAndIsKeptForTheNextStart() {
		type("demo", "demo123");
		driver.view(R.id.btnLogin).performClick();
		driver.waitUntil(() -> driver.current() instanceof SelectDevice);

		driver.launch();
		assertTrue(driver.current() instanceof SelectDevice);
		// The kept sign-in opens SelectDevice with the level id "1" for "demo".
		assertEquals("1", driver.current().getIntent().getStringExtra("levelId"));
	}

	@Test
	public void keyboardActionSignsIn() {
		// The spaces around the user name still lead to a successful sign-in.
		type(" demo ", "demo123");
		((EditText) driver.view(R.id.et_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		driver.waitUntil(() -> driver.current() instanceof SelectDevice);
	}

	@Test
	public void refusedSignInStaysWithAToast() {
		type("demo", "wrong");
		driver.view(R.id.btnLogin).performClick();
		driver.waitUntil(() -> "Incorrect password/user name".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(driver.current() instanceof LoginActivity);

		// A refused sign-in is not kept: the next launch still shows the login screen.
		driver.launch();
		assertTrue(driver.current() instanceof LoginActivity);
	}

	@Test
	public void emptyFieldIsNotSent() {
		type("demo", "");
		driver.view(R.id.btnLogin).performClick();
		// No wait is needed: the toast is shown at the click, before anything is sent.
		assertEquals("Please fill out all of the fields", ShadowToast.getTextOfLatestToast());
		assertTrue(driver.current() instanceof LoginActivity);
	}
}
