/*
 * Scans for Wi-Fi access points of known devices, joins the one the user picks (or the only match)
 * and, once connected, stores the gateway IP and device ID and hands control to SelectorFragment.
 * onCreateView loads saved settings, starts a scan and builds the receivers. The scan receiver
 * filters results into unitResults and wifiScanResultMap. A list click or a single match sets
 * m_NetworkSSID and calls newWayToConnectToWifi, which either configures the network and starts
 * CountDownTask polling or, if already joined, does the post-connection steps at once. State is
 * shared through static fields of AndroidNavigationTabsActivity and the activity's private
 * preferences, and the receivers are registered in onResume and unregistered in onStop.
 */
package com.fennolio.Hydrocom;

import adapters.ProgramAdapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Temp extends Fragment {
	public ProgramAdapter adapter;
	protected static final String TAG = "wifiNimbo";
	/**
	 * SSID that the connect path targets, kept without quotes once set from a scan result; static,
	 * so every instance of this fragment sees the same value. onCreateView overwrites it from the
	 * "SSID" preference, and picking a device overwrites it again.
	 */
	private static String m_NetworkSSID = "\"Nimbo_On_The_Net\"";
	/**
	 * Passphrase for PSK networks; onCreateView rebuilds it from the "Password" preference wrapped
	 * in double quotes, which is the form WifiConfiguration.preSharedKey takes for an ASCII
	 * passphrase.
	 */
	private static String m_NetworkKey = "\"<wifi-password>\"";
	public static String m_SERVERIP = "10.0.0.3";
	public static int m_SERVERPORT = 8709;
	/**
	 * Codes returned by both getSecurity overloads; getWifiConfig switches on the literals 1 to 4,
	 * which match these values.
	 */
	static int SECURITY_PSK = 1;
	static int SECURITY_EAP = 2;
	static int SECURITY_WEP = 3;
	static int SECURITY_NONE = 4;
	Activity active;
	private Boolean flagWifi = false;
	TextView textStatus;
	Button buttonScan;
	
	WifiManager wifi;
	TextView mText;
	ListView listviewProg = null;
	private Intent sendBroadcastReceiver;
	private BroadcastReceiver deliveryBroadcastReceiver;
	WifiManager wifii;
	DhcpInfo dhcpInfo;
	private ProgressDialog progress;
	StringBuilder _sb = new StringBuilder();
	String wifiSSID = null;
	int numberOfDevice = 0;
	TextView tv2;
	List<ScanResult> wifiList;
	List<ScanResult> results;
	List<ScanResult> unitResults;
	String[] wifiListUnit;
	/**
	 * Gates the scan receiver so only the first non-empty batch of scan results is processed; it
	 * goes back to false only when that batch holds no matching device, letting a later scan
	 * retry.
	 */
	Boolean isTriedToLogin = false;
	/**
	 * Shared counter: the scan receiver sets it to the result count, and getListOfNetworks counts
	 * it down to -1.
	 */
	int size = 0;
	ListView lv;
	/**
	 * SSID to ScanResult for matched devices; getWifiConfig reads the security type from here, so
	 * a network must be seen in a scan before a new configuration can be built for it.
	 */
	HashMap<String, ScanResult> wifiScanResultMap = new HashMap<String, ScanResult>();
	String ITEM_KEY = "key";
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
	BroadcastReceiver receiver;
	private BroadcastReceiver mWifiScanReceiver;
	ArrayList<String> ssidList;
	WifiManager mWifi;
	ProgressDialog pd;
	ListView lstOne;
	
	/**
	 * Pool sizes and keep-alive in seconds for the executor that newWayToConnectToWifi creates to
	 * run CountDownTask.
	 */
	int corePoolSize = 60;
	int maximumPoolSize = 80;
	int keepAliveTime = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		// Starts a BugSense crash-report session for the host activity before any other setup.
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(R.layout.listview_test, container,
				false);
		
		AndroidNavigationTabsActivity.isCleanLogin = true;

		unitResults = new ArrayList<ScanResult>();

		active = getActivity();
		listviewProg = (ListView) myFragmentView.findViewById(R.id.listviewTwo);
        View headerView=inflater.inflate(R.layout.listview_header, listviewProg,false);
        
        
        
        TextView headerText=(TextView)headerView.findViewById(R.id.tv_lst_header);
        headerText.setText("Select device");
       
        SharedPreferences mSharedPreference = active.getPreferences(Context.MODE_PRIVATE);


		progress = new ProgressDialog(active);


		ProgressBar mProgress = new ProgressBar(active, null, android.R.attr.progressBarStyleHorizontal);


		// Non-cancelable spinner dialog; wifiStatusReceiver dismisses it once a Wi-Fi network is
		// active, and the scan receiver dismisses it when several devices are listed.
		progress = new ProgressDialog(active);
		progress.setTitle("Please Wait.");
		progress.setMessage("Connecting...");
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Records only whether Wi-Fi is enabled, not whether a network is joined, in the
		// "wifiConnected" preferences file and in flagWifi; commit writes the value synchronously.
		receiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				WifiManager wifi = (WifiManager) active
						.getSystemService(Context.WIFI_SERVICE);
				if (wifi.isWifiEnabled()) {

					Log.d(TAG, "onReceive " + intent.getDataString());
					// wifi is enabled

					Log.d(TAG, "onReceive You are connected");

					SharedPreferences prefs = context.getSharedPreferences(
							"wifiConnected", Context.MODE_PRIVATE);
					SharedPreferences.Editor mEdit1 = prefs.edit();
					mEdit1.putBoolean("wifiStatusAfterTryToConnect", true);
					mEdit1.commit();
					flagWifi = true;

				} else {
					Log.d(TAG, "onReceive " + intent.getDataString());
					Log.d(TAG, "onReceive You are NOT connected");
					SharedPreferences prefs = context.getSharedPreferences(
							"wifiConnected", Context.MODE_PRIVATE);
					SharedPreferences.Editor mEdit1 = prefs.edit();
					mEdit1.putBoolean("wifiStatusAfterTryToConnect", false);
					mEdit1.commit();

					flagWifi = false;
				}

			}
		};

		SharedPreferences mSharedPreference1 = active
				.getPreferences(Context.MODE_PRIVATE);
		// Missing preferences give an empty SSID and a key of two bare quote characters.
		m_NetworkSSID = mSharedPreference1.getString("SSID", "");
		m_NetworkKey = "\"" + mSharedPreference1.getString("Password", "")
				+ "\"";

		wifi = (WifiManager) active.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on before scanning, because startScan in getListOfNetworks does
		// nothing useful while the radio is off.
		if (wifi.isWifiEnabled() == false) {

			Toast.makeText(active.getApplicationContext(),
					"wifi is disabled, please enable it.", Toast.LENGTH_LONG)
					.show();
			wifi.setWifiEnabled(true);
		}
		// Stored device ids that scan results are matched against; loaded before the scan receiver
		// can run, since that receiver iterates this array.
		wifiListUnit = loadArray("devicesIds", getActivity());

		// Starts the scan; the results arrive later through mWifiScanReceiver, which is only
		// registered in onResume.
		getListOfNetworks();

		// Keeps scanned networks whose SSID contains the device marker and whose suffix appears in
		// a stored id, then lists them, connects straight away to a single match, or reports that
		// none were found.
		mWifiScanReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context c, Intent intent) {

				Boolean find = false;
				results = wifi.getScanResults();
				size = results.size();

				if (!isTriedToLogin) {
					if (size > 0) {
						isTriedToLogin = true;
						for (int i = 0; i < size; i++) {

							String name = results.get(i).SSID;

							// The returned security code is not kept; the call only logs the
							// network's SSID and capabilities.
							getSecurity(results.get(i));

							if (results.get(i).SSID.toLowerCase().contains(
									"hydrocom")) {
								// The device id is the SSID from index 8 on; for "ABCDEFGH1234"
								// that is "1234". An SSID of exactly eight characters gives an
								// empty id, which every stored id contains.
								String unitId = name.substring(8);

								Log.d("+++++++ unitId +++++++++", unitId);
								for (int j = 0; j < wifiListUnit.length; j++) {

									// A stored id only has to contain the suffix. A scan result is
									// added once for each stored id that matches, so unitResults
									// can hold the same network more than once.
									if (wifiListUnit[j].contains(unitId)) {

										unitResults.add(results.get(i));
										wifiScanResultMap.put(
												results.get(i).SSID,
												results.get(i));
										find = true;

									}
								}
							}
						}

						// Only with two or more matches is a list shown for the user to choose
						// from; the click listener below handles the choice.
						if (unitResults.size() > 1) {

							adapter =new ProgramAdapter(active, R.layout.program_row,getTempDataProgram());
							 listviewProg.setAdapter(adapter);
							
							progress.dismiss();
							 ((AndroidNavigationTabsActivity)active).hideProgressBar();

						} else {
							// With exactly one match there is no list to pick from. The SSID is
							// saved to the preferences and to m_NetworkSSID directly, then joined.
							if (unitResults.size() == 1) {

								Log.d("onReceive", "item: " + unitResults.get(0).SSID);

								SharedPreferences sp = active.getPreferences(active.MODE_PRIVATE);
								SharedPreferences.Editor mEdit1= sp.edit();

								wifiSSID = unitResults.get(0).SSID;
								mEdit1.putString("SSID",wifiSSID);
								mEdit1.commit();
								
								m_NetworkSSID = wifiSSID;
								find = true;
								
								Log.d("call to connect wifi", "True");
								newWayToConnectToWifi();
							} 
						}

						// With no match the user is told, the activity's progress bar is hidden
						// and the gate is reopened so the next scan batch is processed.
						if (!find) {
							Toast.makeText(c, "The system doesn't find any Hydrocom device in the range, or the device is in the initialization process try again later.",Toast.LENGTH_LONG).show();
							
							((AndroidNavigationTabsActivity) c).hideProgressBar();
							isTriedToLogin = false;
						}
					}
				}

			}
		};
		
		AndroidNavigationTabsActivity.lv = lstOne;
		
		

		
		
		// Clears the action bar title and shows the logo icon while this fragment is active.
		active.getActionBar().setTitle("");
		active.getActionBar().setIcon(R.drawable.amiad_logo_back);
		listviewProg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,

			int position, long id) {

				Object o = listviewProg.getItemAtPosition(position);

				String str = o.getClass().getName();
				// ListView Clicked item value
				Program itemAtPosition = (Program) listviewProg
						.getItemAtPosition(position);

				// The clicked position indexes unitResults directly. This only works because
				// getTempDataProgram builds the rows in the same order and the inflated header is
				// never added to the list; adding a header would shift every position by one.
				Log.d("onReceive", "item: " + unitResults.get(position).SSID);

				SharedPreferences sp = active.getPreferences(active.MODE_PRIVATE);
				SharedPreferences.Editor mEdit1 = sp.edit();

				wifiSSID = unitResults.get(position).SSID;
				mEdit1.putString("SSID",wifiSSID);
				mEdit1.commit();
				m_NetworkSSID = wifiSSID;
				
				Log.d("call to connect wifi", "True");
				newWayToConnectToWifi();		
				
			}
		});
		
		// Runs last, so the views and receivers above exist before the host activity swaps its
		// fragments.
		handleWifiSettings();
		return myFragmentView;

	}
	
	/**
	 * Removes every fragment the host activity holds and shows WifiSettings in their place.
	 */
	private void handleWifiSettings(){
		((AndroidNavigationTabsActivity) active).removeAllFragment();
		Fragment fragment = new WifiSettings();
		((AndroidNavigationTabsActivity) active).showFragment(fragment);

	}

	/**
	 * Keeps only the digit characters in order, so "office300" gives "300" and a quoted SSID
	 * "\"AB12C3\"" gives "123"; with no digits the result is an empty string.
	 */
	private String getDeviceID(String ssid) {

		String tempHolder = "";
		for (char c : ssid.toCharArray()) {
			if (Character.isDigit(c)) { 
				tempHolder += c;
			} // end if
		} // end for loop
		
		if (tempHolder == "") {
			tempHolder = "";
		}
		return tempHolder;
	}
	
	private String fixIp(int gateway) {// convert the ip address from int to
		// IPv4 String
		String toSend = "";
		int ip = gateway;
		String[] tempGateWay =new String[4];
		
		for (int i = 0; i < 4; i++) {
			int b = ip & 0xff;
			if (i != 0)
			tempGateWay[i]="."+Integer.toString(b);
			else 
				tempGateWay[i]=Integer.toString(b);
			
			toSend = "." + b + toSend;
			ip >>= 8;
		}
		
		toSend.substring(1);
		String finalGateWay=tempGateWay[0]+tempGateWay[1]+tempGateWay[2]+tempGateWay[3];
		Log.d("wifiNimbo","GatewayAfterFix:"+finalGateWay);
		return finalGateWay;
			}
	
	/**
	 * True only when the Wi-Fi NetworkInfo reports connected; a missing service, missing info or
	 * any exception gives false.
	 */
	private static boolean isConnected(Context context) {
	
		boolean connected = false;
		
		try {
			Log.d("Function -isConnected - Temp", "isConnected start");
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkInfo != null) {
					connected = networkInfo.isConnected();
				}
			}
			
		} catch (Exception ex) {
			Log.d("Function -isConnected", "Exception : " + ex);
		}
		return connected;
	}

	/**
	 * Compares networkSSID with the joined network's SSID after stripping surrounding quotes,
	 * since getConnectionInfo may report "\"Net5\"" for Net5. Returns false for a null SSID, an
	 * empty one or a mismatch; an exception also shows a toast and returns false.
	 */
	public boolean isConnectedSSID(String networkSSID) {
		boolean connected = false;
		Log.d("isConnectedSSID", "isConnectedSSID - Nimbo: start");
		try {
			
			WifiManager wifiManager = (WifiManager) active
					.getSystemService(Context.WIFI_SERVICE);

			android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			if (wifiInfo.getSSID() == null) {
				Log.d("isConnectedSSID", "wifiInfo.getSSID() null, return false");

			} else {
				String curSSID = wifiInfo.getSSID();
				if (curSSID.length() > 0 && curSSID != null) {

					// Stripping happens only when the first character is a quote and then drops
					// both the first and last character.
					if (curSSID.charAt(0) == '"') {
						curSSID = curSSID.substring(1, curSSID.length() - 1);
					}
					if (networkSSID.equals(curSSID)) {
						return true;
					}
				}

				Log.d("isConnectedSSID", "return false");
			}

		} catch (Exception e) {
			Toast.makeText(active, "isConnectedSSID error:" + e.getMessage(),
					Toast.LENGTH_LONG).show();
			Log.e("isConnectedSSID", "S: Error", e);
		}
		return connected;
	}
	
	/**
	 * Both receivers registered here are unregistered in onStop, so each onResume must be followed
	 * by onStop before the next onResume.
	 */
	@Override
	public void onResume() {
		Log.e("DEBUG", "onResume of LoginFragment");
		active.registerReceiver(mWifiScanReceiver,
				new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
    	
	    intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
	    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	    intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
	    intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
	    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);	    
	    
	    active.registerReceiver(wifiStatusReceiver, intentFilter);
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.e("DEBUG", "OnPause of loginFragment");
		super.onPause();
	}

	/**
	 * Dismisses the progress dialog once the active network is Wi-Fi and finishes a user-requested
	 * disconnect by closing the activity's TCP link. It then reports a lost connection to the
	 * activity when losing it is allowed and Wi-Fi is off or joined to a network without the
	 * device marker. Clearing canLoseConnection makes that report happen once until the activity
	 * sets the flag again.
	 */
	BroadcastReceiver wifiStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI){
				
			    Log.d("WifiReceiver", "Have Wifi Connection");
			    
			    progress.dismiss();
			    
			    // The disconnect flag is cleared here first, so the loss check further down sees
			    // it as false on this same broadcast.
			    if(AndroidNavigationTabsActivity.isDisconnectClicked){
			    	progress.dismiss();
			    	 ((AndroidNavigationTabsActivity) context).closeTCP();
			    	AndroidNavigationTabsActivity.isDisconnectClicked = false;
			    }

			}
			else{
			    Log.d("WifiReceiver", "Don't have Wifi Connection");
			}
			
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);	    
		    boolean wifiEnabled = wifiManager.isWifiEnabled();
		    
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    
		    if(wifiInfo.getSSID() != null){
		    	if(AndroidNavigationTabsActivity.canLoseConnection && (!wifiEnabled || !wifiInfo.getSSID().toLowerCase().contains("hydrocom")) && !AndroidNavigationTabsActivity.isDisconnectClicked){		    				
		    		((AndroidNavigationTabsActivity) context).wifiLost();
		    		AndroidNavigationTabsActivity.canLoseConnection = false;
		    	}
		    }
		    else{
		    	// With no SSID reported, turning Wi-Fi off triggers the loss callback even when
		    	// canLoseConnection is false.
		    	if(AndroidNavigationTabsActivity.canLoseConnection || !wifiEnabled){
		    		((AndroidNavigationTabsActivity) context).wifiLost();
		    		AndroidNavigationTabsActivity.canLoseConnection = false;
		    	}
		    }
		}
	};
	
	/**
	 * Undoes the registrations made in onResume; receiver is unregistered only when the current
	 * broadcast is a sticky one.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.e("DEBUG", "OnStop of Temp Fragment");
		super.onPause();	
		
		if (receiver.isInitialStickyBroadcast()==true)
			active.unregisterReceiver(receiver);
		
		if (mWifiScanReceiver!=null)
			active.unregisterReceiver(mWifiScanReceiver);
		
		if (wifiStatusReceiver!=null)
			active.unregisterReceiver(wifiStatusReceiver);
		
		}
	/**
	 * Thread that blocks on its own monitor until dismiss sets the flag and wakes it; the while
	 * loop re-checks the flag after every wake-up, so spurious wake-ups keep it waiting.
	 */
	public static class ShowDialog extends Thread
	{
	protected boolean dismiss;

	public void dismiss()
	{
	this.dismiss = true;
	synchronized(this) { notifyAll(); }
	}

	@Override
	public void run()
	{
	System.out.println("Running...");
	while (!this.dismiss)
	{
	synchronized(this)
	{
	try { this.wait(); }
	catch (InterruptedException ie) { ie.printStackTrace(); }
	}
	}
	System.out.println("Quitting...");
	}
	}
	
	/**
	 * Needs m_NetworkSSID set to the chosen network. If that network is not yet joined, it starts
	 * the polling task and asks WifiManager to join it; otherwise it stores the gateway and device
	 * ID and shows SelectorFragment directly. Every path returns false.
	 */
	private Boolean newWayToConnectToWifi(){
		
		if(!isConnectedSSID(m_NetworkSSID)){
			
				try {			

					// start the connection thread
					BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
					// A fresh executor on each call, so CountDownTask runs on this pool rather
					// than the AsyncTask default executor.
					Executor threadPoolExecutor= new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
					
					// The task is started before the network is enabled; its first check comes
					// after a 2-second sleep, which gives enableNetwork time to act.
					CountDownTask count = new CountDownTask();
					count.executeOnExecutor(threadPoolExecutor);
					
					WifiManager wifi=(WifiManager)active.getSystemService(Context.WIFI_SERVICE);
			        wifi.setWifiEnabled(true);
			 
			        int netId = -1;
			        WifiConfiguration wc = new WifiConfiguration();
			    
			        wc.SSID = m_NetworkSSID;
		            
			        // A saved configuration whose SSID matches ignoring case is reused with its
			        // network id; netId stays -1 when none matches.
			        List<WifiConfiguration> configs = wifi.getConfiguredNetworks();

					// Loop over the configured wifi network searching for the specified SSID
					for (WifiConfiguration config : configs) {
						// If the network is found store all required data
						if (config.SSID != null && 
								config.SSID.equalsIgnoreCase(wc.SSID)) {
							wc = config;
							netId = config.networkId;
							break;
						}
					}

					// Check to see if the network wasn't found
					if (netId == -1) {
						
						// Get the needed data for the new network
						wc = getWifiConfig(wc, m_NetworkSSID);
						// Check if the network was updated
						netId = wifi.updateNetwork(wc);
						// If not the try to add the network
						if (netId == -1) {
							// addNetwork runs only when updateNetwork returns -1; a result of -1
							// here too is still passed to enableNetwork.
							netId = wifi.addNetwork(wc);
						}
					}
					
					// Passing true asks the system to disable the other saved networks so it joins
					// netId.
					wifi.enableNetwork(netId, true);
					
					if (wifi.isWifiEnabled())
					{
					
						WifiInfo info = wifi.getConnectionInfo();
						if (WifiInfo.getDetailedStateOf(info.getSupplicantState()) == 
								NetworkInfo.DetailedState.CONNECTED) {
							// Check to see if connected (enabled previously) wifi is the specified configuration
							int curNetid = info.getNetworkId();
							// if wifi is trying to connect / or connected to a different SSID lets change it
							if (curNetid != -1 && curNetid != netId) {
								wifi.enableNetwork(curNetid, false);
							}
					
						}	
					}
					else
					{
						wifi.setWifiEnabled(true);														
									
					}
				}catch (Exception e){
					Toast.makeText(active, "WIFI error:" + e.getMessage(),
							Toast.LENGTH_LONG).show();
					Log.e("WIFI", "S: Error", e);
					
				}

			
		}
		else{
			// Already joined: the same post-connection steps as CountDownTask.onPostExecute run
			// synchronously, without polling.
			wifii = (WifiManager) active
					.getSystemService(Context.WIFI_SERVICE);

			android.net.wifi.WifiInfo info = wifii.getConnectionInfo();
			
	        
	    	WifiManager wifiManager = (WifiManager)active.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    	int netId = wifiManager.getConnectionInfo().getNetworkId();
	    	((AndroidNavigationTabsActivity) active).networkId = netId;
	    	
	    	
	    	
			Log.d("wifiNimbo","SSID:"+info.getSSID());
			Log.d("wifiNimbo","DeviceID:"+getDeviceID("office300"));
			
	    	Log.d("wifiNimbo","DeviceID:"+getDeviceID(info.getSSID()));
			
			wifii = (WifiManager) active
					.getSystemService(Context.WIFI_SERVICE);
			dhcpInfo = wifii.getDhcpInfo();
			AndroidNavigationTabsActivity.gateway = fixIp(dhcpInfo.gateway);
			Log.d("wifiNimbo","GatewayAfter:"+AndroidNavigationTabsActivity.gateway);
			
			SharedPreferences sp2 = active.getPreferences(active.MODE_PRIVATE);
			SharedPreferences.Editor mEdit2= sp2.edit();
			// When the "ActiveSimulation" preference is true, the stored IP and deviceID keep
			// their earlier values.
			Boolean simultion=sp2.getBoolean("ActiveSimulation", false);
			if (!simultion){
			mEdit2.putString("IP",fixIp(dhcpInfo.gateway));
			mEdit2.putString("deviceID",getDeviceID(info.getSSID()));
			}
			mEdit2.commit();
			
			WifiMonitor WM = new WifiMonitor();
			
			
			IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
	    	
		    intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		    intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		    intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		    
		    // Registers wifiStatusReceiver again with the same actions that onResume uses.
		    active.registerReceiver(wifiStatusReceiver, intentFilter);
			
			AndroidNavigationTabsActivity.isConnceted=true;
			AndroidNavigationTabsActivity.SecondCleanLogin = true;
			((AndroidNavigationTabsActivity) active).getData();
			// Keeps only the digits of the SSID, so "Net-12a3" gives "123" and the menu text
			// becomes "Disconnect 123".
			String SSDnumberOnly= m_NetworkSSID.replaceAll("[^0-9]", "");
			AndroidNavigationTabsActivity.connectStatus="Disconnect "+SSDnumberOnly;
			((AndroidNavigationTabsActivity) active).setDeviceID(SSDnumberOnly);
			
			Fragment fragment = new SelectorFragment();
	        ((AndroidNavigationTabsActivity) active).showFragment(fragment);
		}
		
		return false;
	}

	/**
	 * Starts a scan and fills arraylist with "SSID  capabilities" rows from results, walking from
	 * the last index to the first. When called before any scan has arrived, size is 0, so it drops
	 * to -1 and the loop body does not run; any exception in the loop is swallowed.
	 */
	private void getListOfNetworks() {
		arraylist.clear();
		
		
		
		wifi.startScan();
		
			try {
				size = size - 1;
				while (size >= 0) {
					Log.d("getListOfNetworks", "IN");
					HashMap<String, String> item = new HashMap<String, String>();
					item.put(ITEM_KEY, results.get(size).SSID + "  "
							+ results.get(size).capabilities);

					Log.d("getListOfNetworks", "item: " + results.get(size).SSID);
					arraylist.add(item);

					size--;
				}
			} catch (Exception e) {

			}

		

	}

	/**
	 * Checks PSK first, then EAP or 802.1X, and falls back to WEP only when the first WEP key is
	 * set, otherwise none.
	 */
	static int getSecurity(android.net.wifi.WifiConfiguration config) {
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
			return SECURITY_PSK;
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement
						.get(WifiConfiguration.KeyMgmt.IEEE8021X))
			return SECURITY_EAP;
		return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
	}

	/**
	 * Matches substrings of the capabilities string in the order WEP, PSK, EAP;
	 * "[WPA2-PSK-CCMP][ESS]" gives PSK, and a string holding both WEP and PSK gives WEP.
	 */
	static int getSecurity(android.net.wifi.ScanResult result) {

		Log.d("wifi", result.SSID + " " + result.capabilities);

		Log.v("AP", "AP:" + result.capabilities);

		if (result.capabilities.contains("WEP"))
			return SECURITY_WEP;
		else if (result.capabilities.contains("PSK"))
			return SECURITY_PSK;
		else if (result.capabilities.contains("EAP"))
			return SECURITY_EAP;
		else
			return SECURITY_NONE;
	}
	
	/**
	 * Builds one row per entry in unitResults in the same order, which the item-click handler
	 * relies on.
	 */
	public Program[] getTempDataProgram() {
		 
		// Sized from unitResults, so an empty match list gives an empty array.
		Program prg[] = new Program[unitResults.size()];
		int i = 0;
		for (ScanResult s : unitResults) {			
			prg[i++] = new Program(s.SSID, "");
		}
		return prg;
	}

	/**
	 * Reads an array stored as "<name>_size" plus one "<name>_<i>" entry per index from the
	 * "preferencename" file. With devicesIds_size 2 it returns devicesIds_0 and devicesIds_1; a
	 * missing size gives an empty array and a missing entry gives null.
	 */
	public String[] loadArray(String arrayName, Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				"preferencename", Context.MODE_PRIVATE);
		int size = prefs.getInt(arrayName + "_size", 0);
		String array[] = new String[size];
		for (int i = 0; i < size; i++)
			array[i] = prefs.getString(arrayName + "_" + i, null);

		return array;
	}
	
	private WifiConfiguration getWifiConfig(WifiConfiguration wc, String ssid) {
			//Check wifi configuration and find the behavior of the new wifi.

		int security = getSecurity(wifiScanResultMap.get(ssid));

		// Only the PSK and open cases add settings; for EAP and WEP the configuration gets just
		// the SSID, status and priority set below.
		switch (security) {
		case 1:
			// WPA and RSN protocols
			wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			// WPA key mgmt
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			// WPA2 pairwise cipher
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			// WPA pairwise cipher
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			// WEP 40
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			// WEP 104
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			// WPA group cipher
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			// WPA2 group cipher
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			// The passphrase comes from the "Password" preference, already quoted in onCreateView.
			wc.preSharedKey = m_NetworkKey; // Wpa
																			// Passphrase

			break;
		case 2:
			

			break;
		case 3:
			// WEP
			
			break;
		case 4:
			// None
			
			
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		       
		         wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		         wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

		         wc.allowedAuthAlgorithms.clear();
		         wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		         wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		         wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		         wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		         wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		         wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			
			break;
		}
		
		// Uses m_NetworkSSID rather than the ssid argument; the only caller passes m_NetworkSSID,
		// so both hold the same value.
		wc.SSID = "\"".concat(m_NetworkSSID).concat("\"");
		// Added as disabled with priority 40; the caller's enableNetwork is what activates it.
		wc.status = WifiConfiguration.Status.DISABLED;
		wc.priority = 40;

		return wc;
	}
	
	
	
	
	/**
	 * Shows progress, polls for a Wi-Fi connection in the background, then, once connected, saves
	 * gateway and device ID and opens SelectorFragment.
	 */
	private class CountDownTask extends AsyncTask<String, Integer, Boolean> {
		

		/**
		 * Shows the activity's progress bar; any exception is only logged so the task still runs.
		 */
		@Override
		protected void onPreExecute() {
			try {

				((AndroidNavigationTabsActivity) active).showProgressBar("Connecting...");
				
				Log.d("wifiNimbo","onPreExecute - Nimbo: start");
			} catch (Exception ex) {
				Log.d("wifiNimbo","onPreExecute - Nimbo: Exception:"+ex);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			Log.d("wifiNimbo","doInBackground - Nimbo: start");
			
			// Polls up to 8 times 2 seconds apart, so it gives up after about 16 seconds without a
			// Wi-Fi connection.
			for (int i = 0; i < 8; i++) {
				SystemClock.sleep(2000);
				if (isConnected(active)) {
					Log.d("wifiNimbo","doInBackground - Nimbo: true");
					return true;
				}
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			Log.d("wifiNimbo","onPostExecute - Nimbo: start");
			// hide the progress dialog
			progress.hide();
			
			// On success it stores the gateway, IP, device ID and network id and updates the
			// activity's connection state, then replaces all fragments with SelectorFragment.
			if(result){
				
				Log.d("wifiNimbo","onPostExecute - Nimbo: result=true");
				wifii = (WifiManager) active
						.getSystemService(Context.WIFI_SERVICE);
				dhcpInfo = wifii.getDhcpInfo();
				AndroidNavigationTabsActivity.gateway = fixIp(dhcpInfo.gateway);
				Log.d("wifiNimbo","GatewayAfter:"+AndroidNavigationTabsActivity.gateway);
				
				wifii = (WifiManager) active
						.getSystemService(Context.WIFI_SERVICE);
				android.net.wifi.WifiInfo info = wifii.getConnectionInfo();
				
				SharedPreferences sp2 = active.getPreferences(active.MODE_PRIVATE);
				SharedPreferences.Editor mEdit2= sp2.edit();
				Boolean simultion=sp2.getBoolean("ActiveSimulation", false);
				if (!simultion){
				mEdit2.putString("IP",fixIp(dhcpInfo.gateway));
				mEdit2.putString("deviceID",getDeviceID(info.getSSID()));
				mEdit2.commit();
				}
				((AndroidNavigationTabsActivity) active).setIsConnected(true);
				
				Log.d("wifiNimbo","onPostExecute - Nimbo: change menu connect state");
				
				AndroidNavigationTabsActivity.isConnceted=true;
				AndroidNavigationTabsActivity.SecondCleanLogin = true;
				((AndroidNavigationTabsActivity) active).getData();
				// Same digit-only rule as the already-joined branch, so both paths produce the
				// same device ID and menu text.
				String SSDnumberOnly= m_NetworkSSID.replaceAll("[^0-9]", "");
				AndroidNavigationTabsActivity.connectStatus="Disconnect "+SSDnumberOnly;
				((AndroidNavigationTabsActivity) active).setDeviceID(SSDnumberOnly);
				AndroidNavigationTabsActivity.isConnceted = true;				
						
				WifiManager wifiManager = (WifiManager)active.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				int netId = wifiManager.getConnectionInfo().getNetworkId();
				((AndroidNavigationTabsActivity) active).networkId = netId;
								
				
				((AndroidNavigationTabsActivity) active).removeAllFragment();
				Fragment fragment = new SelectorFragment();
		        ((AndroidNavigationTabsActivity) active).showFragment(fragment);

			} else {
				
				// On timeout the user gets a toast and both the dialog and the activity's progress
				// bar are hidden; no fragment change happens.
				Toast.makeText(active, "Wi-Fi Connection Problems",
						Toast.LENGTH_LONG).show();
				progress.hide();
				((AndroidNavigationTabsActivity) active).hideProgressBar();

			}
			
		}
	}
	
}
