/*
 * Covers the crash path end to end: after the first launch, the test calls the default handler
 * with an exception, checks that exactly one .stacktrace file exists, launches again, and waits
 * until the cloud server has received the trace and the file is gone.
 */
package com.fennolio.Hydrocom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennolio.exception_handler.G;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception's stack trace is kept, and the next start posts it to G.URL. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	private AppDriver driver;
	private Thread.UncaughtExceptionHandler before;

	@Before
	public void setUp() throws Exception {
		// The default handler is global to the JVM, so it is saved and restored in tearDown;
		// clearing it leaves the app's handler nothing to pass the exception on to.
		before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(null);
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(before);
		driver.stop();
	}

	@Test
	public void crashIsKeptAndPostedOnTheNextStart() {
		driver.launch();
		// Called directly on the test thread, so nothing actually crashes; only the file write and
		// the hand-off happen.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("valve box lost"));
		assertEquals(1, new File(G.FILES_PATH).list((dir, name) -> name.endsWith(".stacktrace")).length);

		driver.launch();
		// The post runs on a background thread, so the test waits for the server to record it and
		// then for the file to be deleted.
		driver.waitUntil(() -> driver.cloud.postedErrors().size() == 1);
		assertTrue(driver.cloud.postedErrors().get(0).contains("valve box lost"));
		driver.waitUntil(() -> new File(G.FILES_PATH).list((dir, name) -> name.endsWith(".stacktrace")).length == 0);
	}
}
