/*
 * Posts a JSON request built from a RetrieveSensorObject with a fixed device id to a REST service.
 * It does this with an async HTTP client and reads AnalogValue and Name from the JSON reply.
 * Failures while building the request are swallowed, and JSON errors in the reply are printed.
 */
package com.fennolio.Hydrocom;

import android.app.Activity;

import com.fennolio.model.RetrieveSensorObject;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudData {

	/**
	 * Used as the request context for the post.
	 */
	Activity activity;
	private void retrieveSensorsData() {
		try {
			
			
			RetrieveSensorObject retSensor=new RetrieveSensorObject("30002");
			
			Gson gson = new Gson();
			String data=gson.toJson(retSensor);
			
			StringEntity ent=new StringEntity(data);
		AsyncHttpClient asclient = new AsyncHttpClient();
		// The post runs asynchronously, so this method returns before onSuccess or onFailure is
		// called.
		asclient.post(activity, "http://203.0.113.10/HydroCom_Rest/service.svc/RetrieveSensorsData",ent, 
		        "application/json", new AsyncHttpResponseHandler() {

			

		            @Override
					public void onSuccess(String fileData) {
		            
		            	
		            	fileData.toString();
		            	try {
							// Throws JSONException if the reply is not a JSON object or lacks
							// either key; that stops the remaining reads and is printed below.
							JSONObject obj=new JSONObject(fileData);
							
							
							String analog=obj.getString("AnalogValue");
							String name=obj.getString("Name");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
				
		     // When the response returned by REST has Http response code other than '200'
		        @Override
		        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		            super.onFailure(statusCode, headers, responseBody, error);
		        }
		    });
		} catch (Exception e) {
			
		}
	}

	/**
	 * Returns a JSONObject holding only deviceId "30002", or null if building it throws.
	 */
	private JSONObject buildRetrieveSensorsDataJson() {
		try {
			JSONObject object = new JSONObject();
			object.put("deviceId", "30002");
			return object;
		} catch (Exception e) {

			return null;
		}
	}
}
