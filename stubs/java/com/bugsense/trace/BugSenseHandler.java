package com.bugsense.trace;

import android.content.Context;

/**
 * Stand-in for the BugSense crash-reporting client, which no package registry serves. It is a
 * hosted service and is not rebuilt here: a session is only marked as started, nothing is sent.
 * The app keeps its own crash reports through com.fennolio.exception_handler.ExceptionHandler.
 */
public final class BugSenseHandler {

	private static boolean started;

	private BugSenseHandler() {
	}

	/**
	 * apiKey and context are ignored here; the real client uses the key to identify the app.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
		startSession(context);
	}

	public static void startSession(Context context) {
		started = true;
	}
}
