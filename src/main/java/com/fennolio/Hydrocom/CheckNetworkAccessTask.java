/*
 * Sends a GET for the root of Configuration.ServerIP on a worker thread, then on the main thread
 * stores the result in App and hands it to the listener.
 */
package com.fennolio.Hydrocom;

import android.app.Activity;
import android.os.AsyncTask;

import com.fennolio.model.Configuration;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Checks off the main thread that the cloud service's host answers; any HTTP response counts as reachable.
 */
public class CheckNetworkAccessTask extends AsyncTask<Void, Void, Boolean> {

	public interface OnNetWorkCheckCompleted {
		void onNetWorkCheckCompleted(boolean connected);
	}

	OnNetWorkCheckCompleted listener;

	public CheckNetworkAccessTask(Activity activity, OnNetWorkCheckCompleted listener) {
		// The activity isn't kept; only the listener is used, in onPostExecute.
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpParams httpParams = new BasicHttpParams();
		// Connecting and reading each give up after 5 seconds, so an unreachable host gives false
		// rather than hanging.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			httpClient.execute(new HttpGet("http://" + Configuration.ServerIP + "/"));
			// Reached only when execute returns; the response and its body are never read.
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Runs on both outcomes, closing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(Boolean connected) {
		App.getInstance().setIsInternetAvailable(connected);
		listener.onNetWorkCheckCompleted(connected);
	}
}
