/*
 * Keeps process-wide mutable static strings: app and device details, read from android.os.Build
 * once at class load, plus an error-post endpoint.
 */
package com.fennolio.exception_handler;

import android.os.Build;

public class G {
 /**
  * Starts null, so readers must handle it until assigned.
  */
 public static String FILES_PATH = null; 
	
	public static String APP_VERSION = "";

	public static String APP_PACKAGE = "com.fennolio.amimodbus";

	public static String PHONE_MODEL = Build.MODEL;

	public static String ANDROID_VERSION = Build.VERSION.RELEASE;

	public static String URL = "http://203.0.113.10:9898/MobileErrorLogger.svc/PostError";

	public static String TraceVersion = "0.1.0";

}
