/*
 * register fills G's device and path fields, installs an ExceptionHandler as the default for
 * uncaught exceptions, and starts a thread that posts traces kept from earlier runs.
 * uncaughtException writes the trace to a timestamped file and then hands the exception to the
 * handler it replaced. submitStackTraces sends each such file as JSON and deletes it only after a
 * 200 reply, so an unsent file is tried again on the next register.
 */
package com.fennolio.exception_handler;

import android.content.Context;
import android.os.Build;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Saves each uncaught exception's stack trace under G.FILES_PATH and posts saved ones to G.URL.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	Thread.UncaughtExceptionHandler previous;

	ExceptionHandler(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	public static void register(Context context) {
		// Set before the handler and the posting thread are started, since both read G.FILES_PATH.
		G.FILES_PATH = context.getFilesDir().getAbsolutePath();
		G.APP_PACKAGE = context.getPackageName();
		try {
			// A lookup failure leaves G.APP_VERSION as it was and doesn't stop registration.
			G.APP_VERSION = context.getPackageManager().getPackageInfo(G.APP_PACKAGE, 0).versionName;
		} catch (Exception e) {
		}
		G.PHONE_MODEL = Build.MODEL;
		G.ANDROID_VERSION = Build.VERSION.RELEASE;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second register keeps the installed handler, so one handler is not wrapped in another.
		if (!(current instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(current));
		new Thread() {
			@Override
			public void run() {
				submitStackTraces();
			}
		}.start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		try {
			// The name is the crash time in milliseconds plus the .stacktrace ending that
			// submitStackTraces looks for; a write failure is ignored so the previous handler
			// still runs.
			FileWriter w = new FileWriter(new File(G.FILES_PATH, System.currentTimeMillis() + ".stacktrace"));
			w.write(trace.toString());
			w.close();
		} catch (Exception ex) {
		}
		// With no previous handler, the exception ends here.
		if (previous != null)
			previous.uncaughtException(thread, e);
	}

	static void submitStackTraces() {
		File[] files = new File(G.FILES_PATH).listFiles();
		// listFiles gives null when the path isn't a readable directory, and then nothing is sent.
		if (files == null)
			return;
		HttpClient httpClient = new DefaultHttpClient();
		for (File f : files) {
			if (!f.getName().endsWith(".stacktrace"))
				continue;
			try {
				// The whole file is read at once into an array sized by its length.
				byte[] b = new byte[(int) f.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(f));
				in.readFully(b);
				in.close();
				JSONObject o = new JSONObject();
				o.put("TraceVersion", G.TraceVersion);
				o.put("PackageName", G.APP_PACKAGE);
				o.put("PackageVersion", G.APP_VERSION);
				o.put("PhoneModel", G.PHONE_MODEL);
				o.put("AndroidVersion", G.ANDROID_VERSION);
				o.put("StackTrace", new String(b, "UTF-8"));
				StringEntity se = new StringEntity(o.toString(), "UTF-8");
				se.setContentType("application/json");
				HttpPost httpPost = new HttpPost(G.URL);
				httpPost.setEntity(se);
				HttpResponse response = httpClient.execute(httpPost);
				// The reply body is consumed so the client can reuse its connection for the next
				// file.
				EntityUtils.consume(response.getEntity());
				// Any other status, and any exception, leaves the file for the next register.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					f.delete();
			} catch (Exception e) {
			}
		}
		httpClient.getConnectionManager().shutdown();
	}
}
