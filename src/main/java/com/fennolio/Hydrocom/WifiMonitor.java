/*
 * Reacts to broadcasts by checking the Wi-Fi radio state. When Wi-Fi is on, it saves wifiOkTester
 * as true in the wifiOk preferences. When Wi-Fi is off, it saves ConnectedToFilterOrTester as
 * false and calls wifiClode on the static tab activity.
 */
package com.fennolio.Hydrocom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

public class WifiMonitor extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Exceptions from any step are caught and dropped, so a null or non-tab activity simply
		// ends the handling with no trace.
		try
		{
			MainActivity.getInstance();
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		    if(wifi.isWifiEnabled())
		    {
		    	 SharedPreferences prefs = context.getSharedPreferences("wifiOk", Context.MODE_PRIVATE);
   			  	 SharedPreferences.Editor mEdit1 = prefs.edit(); 
   			  	 mEdit1.putBoolean("wifiOkTester", true); /* sets the value */
   			  	 mEdit1.commit(); 
		    }
		    else
		    {
					SharedPreferences prefs = context.getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE);
					
	   			  	SharedPreferences.Editor mEdit1 = prefs.edit(); 
	 			  	mEdit1.putBoolean("ConnectedToFilterOrTester", false);
	 			  	mEdit1.commit();
	   			  	
	   			  	Activity activity = AndroidNavigationTabsActivity.getActivity_static();
		  		
					((AndroidNavigationTabsActivity) activity).wifiClode();	
		    }                   
			
		}
		catch(Exception ex)
		{}
	 }
	
}
