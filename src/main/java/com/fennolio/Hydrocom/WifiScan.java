/*
 * Inflates the program list layout as its view. It also stores the system WifiManager taken from
 * the hosting activity when the view is created.
 */
package com.fennolio.Hydrocom;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class WifiScan extends Fragment  {
	Button buttonScan;
    WifiManager wifiMan;
    BroadcastReceiver receiver; 
	TextView textStatus;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 View myFragmentView = inflater.inflate(R.layout.program_list_view, container, false);   
	    wifiMan =(WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
	    
	 new WifiTest();
	
     
     return myFragmentView;
	}
	
}
