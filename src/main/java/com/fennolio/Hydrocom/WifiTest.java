/*
 * Starts a Wi-Fi scan when its view is created and collects the results through a broadcast
 * receiver. getlistOfSSID registers the receiver for scan-result broadcasts, turns Wi-Fi on,
 * starts the scan and returns a list that the receiver fills later. onDestroyView unregisters that
 * receiver.
 */
package com.fennolio.Hydrocom;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WifiTest extends Fragment {

	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 View myFragmentView = inflater.inflate(R.layout.program_list_view, container, false);   
	    
	 getlistOfSSID();
     return myFragmentView;
	}

	@Override
	public void onDestroyView() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so getlistOfSSID must have run before this.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	
	 TextView mText;
		 List<ScanResult> wifiList;
		 /**
		  * Text of the latest scan, one ScanResult per line.
		  */
		 StringBuilder sb=new StringBuilder();
		 WifiManager mWifi;
		 BroadcastReceiver receiver;
	
     		 public ArrayList<String> getlistOfSSID()
		 {
		      IntentFilter i = new IntentFilter();
            i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

            ArrayList<String> ssidList=new ArrayList<String>();

            mWifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            // SSIDs are filled in asynchronously once the scan results arrive
            getActivity().registerReceiver(receiver = new BroadcastReceiver()
           {

                @Override
                public void onReceive(Context c, Intent i)
                {
                   
			    WifiManager w = (WifiManager) c
				    .getSystemService(Context.WIFI_SERVICE);
			     wifiList = w.getScanResults();
			     // A new builder on each broadcast keeps only the latest scan in sb, while
			     // ssidList keeps growing, so repeated scans add the same SSIDs again.
			     sb=new StringBuilder();

                   for (int m = 0; m < wifiList.size(); m++)
                    {
                                ssidList.add(wifiList.get(m).SSID);
					 sb.append(wifiList.get(m).toString());
					 sb.append("\n");
                   
                    }

                }

            }, i);

           WifiManager WM = (WifiManager)getActivity(). getSystemService(Context.WIFI_SERVICE);
		 // The receiver is registered before Wi-Fi is enabled and the scan starts, so the result
		 // broadcast is not missed.
		 WM.setWifiEnabled(true);
		 WM.startScan();
            return ssidList ;
       }  
	
}
