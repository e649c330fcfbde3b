/*
 * Checks the launcher path once: launching must show LoginActivity with its three inputs, with
 * App.getInstance() as the running application and G.FILES_PATH set.
 */
package com.fennolio.Hydrocom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennolio.exception_handler.G;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts the app with App and ExceptionHandler set up, on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
	public void launcherShowsTheLoginScreen() {
		assertTrue(driver.launch() instanceof LoginActivity);
		// App.getInstance() must return the very application object Robolectric created, not
		// another instance.
		assertSame(driver.app(), App.getInstance());
		assertNotNull(G.FILES_PATH);
		assertTrue(driver.view(R.id.et_userName_m).isShown());
		assertTrue(driver.view(R.id.et_password).isShown());
		assertTrue(driver.view(R.id.btnLogin).isShown());
	}
}
