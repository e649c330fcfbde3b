/*
 * Builds the "Status" menu list and opens the status fragment that matches the tapped row through
 * AndroidNavigationTabsActivity.showFragment. When demo mode is off, onCreateView copies
 * connection settings from preferences into static fields and asks the activity for data. When the
 * activity flags a refresh, it also creates a new TCPCommands and a new result list; when no
 * connection is recorded, it backs out. The static fields are shared by every instance, and
 * arrayList is handed to each child fragment as an argument. Helpers join a WPA network through
 * WifiManager, check the current SSID, edit and save settings in a dialog, and send a
 * get-comm-config request through the activity's TCP client.
 */
package com.fennolio.Hydrocom;

import adapters.MyCustomAdapter;
import adapters.OptAdpater;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;
import java.util.List;

public class SelectorFragment extends Fragment {
	/**
	 * These defaults stay in place until onCreateView replaces them from preferences outside demo
	 * mode; because they are static, values loaded by one instance are seen by every other.
	 */
	public static String m_SERVERIP = "192.168.200.1";
	public static int m_SERVERPORT = 5555;
	static final int DIALOG_GET_STATUS = 100;
	/**
	 * Built in onCreateView only when the activity requests a refresh; getCommConfig and
	 * showConnectionSetup both dereference it.
	 */
	public static TCPCommands m_TCPCommand;
	private static TCPClient m_TcpClient;
	private static MainActivity instance = null;
	private static MyCustomAdapter m_Adapter;
	private ListView m_List;
	/**
	 * After onCreateView this holds the SSID without quotes, and ConnectToWIFI adds the quotes
	 * itself.
	 */
	private static String m_NetworkSSID = "\"Example_Network\"";
	private static String m_NetworkKey = "\"WIFI_PASSKEY\"";
	public String[][] m_TableViewData = null;
	public static boolean m_TCPConnected = false;
	public static boolean m_TCPConnecting = false;
	private Boolean demoMode;
	private static ArrayList<String> arrayListValues;
	/**
	 * Shared result list passed to each child fragment opened from the menu; each refresh replaces
	 * it with a new empty list.
	 */
	public static ArrayList<String> arrayList;
	static View myFragmentView;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(
				R.layout.program_listview_one, container, false);
		ListView lstOne = (ListView) myFragmentView.findViewById(R.id.listviewOne);
		SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);

		Boolean connected = sp.getBoolean("ConnectedToFilterOrTester", false);
		View v = inflater.inflate(R.layout.listview_header, lstOne, false);
		TextView tv2 = (TextView) v.findViewById(R.id.tv_lst_header);
		tv2.setText("Status");
		// The header is added before setAdapter because older Android versions throw
		// IllegalStateException otherwise; it takes position 0 and moves the menu rows down by
		// one.
		lstOne.addHeaderView(v);
		SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
		OptAdpater adapter = new OptAdpater(getActivity(),R.layout.checkbox_list_row, fillLstOne());
		lstOne.setAdapter(adapter);
		demoMode = sharedPref.getBoolean("DemoMode",false);
		// Demo mode skips all loading and connection checks and leaves the static settings as they
		// were.
		if(!demoMode)
			{
				((AndroidNavigationTabsActivity)getActivity()).getData();
				m_SERVERIP = sharedPref
						.getString(getString(R.string.saved_server_ip),
								m_SERVERIP);
				m_SERVERPORT = sharedPref
						.getInt(getString(R.string.saved_server_port),
								m_SERVERPORT);
				m_NetworkSSID = sharedPref.getString(
						getString(R.string.saved_ssid), m_NetworkSSID);
				m_NetworkKey = sharedPref.getString(
						getString(R.string.saved_passkey), m_NetworkKey);
				SharedPreferences mSharedPreference1 = getActivity()
						.getPreferences(Context.MODE_PRIVATE);
				// The reads from the SSID, Password and IP keys overwrite the values just taken
				// from the resource-named keys, so a missing IP key leaves m_SERVERIP empty.
				m_NetworkSSID = "\"" + mSharedPreference1.getString("SSID", "")
						+ "\"";
				// The SSID ends up unquoted, replacing the quoted form built just before, while
				// the key stays quoted as preSharedKey expects for a passphrase.
				m_NetworkSSID = mSharedPreference1.getString("SSID", "");
				m_NetworkKey = "\"" + mSharedPreference1.getString("Password", "")
						+ "\"";
				m_SERVERIP = mSharedPreference1.getString("IP", "");
				int deviceId_m = 0;
	
				// An empty stored ID keeps 0; any other value must be numeric, e.g. "12" gives 12,
				// and anything else throws NumberFormatException out of onCreateView.
				if (mSharedPreference1.getString("deviceID", "0").length() > 0) {
					deviceId_m = Integer.parseInt(mSharedPreference1.getString(
							"deviceID", "0"));
				}
					SharedPreferences userDetails = getActivity()
							.getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE);
					Boolean ConnectedToFilterOrTester = userDetails.getBoolean("ConnectedToFilterOrTester", false);
					// Both the activity preferences and the separate "ConnectedTo" preferences
					// must record a connection before the command object and lists are rebuilt.
					if((connected  && ConnectedToFilterOrTester)||demoMode)
					{
						
						AndroidNavigationTabsActivity.isConnceted = true;
						if (AndroidNavigationTabsActivity.needRefresh) {
							// The port defaults to 0 when no "Port" value was stored.
							m_SERVERPORT = mSharedPreference1.getInt("Port", 0);
							m_TCPCommand = new TCPCommands();
							m_TCPCommand.m_DeviceID = deviceId_m;
							arrayList = new ArrayList<String>();
				            arrayListValues =new ArrayList<String>();
							m_List = (ListView) myFragmentView
									.findViewById(R.id.list);
							m_Adapter = new MyCustomAdapter(getActivity(),
									arrayList);
						} else
							Toast.makeText(getActivity(),
									"please connect first or use demo mode",
									Toast.LENGTH_SHORT).show();
					}
				
				// This check reads the flag again on its own, so a missing connection flag backs
				// out of this fragment whether or not the branch above ran.
				userDetails = getActivity()
						.getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE);
				ConnectedToFilterOrTester = userDetails.getBoolean("ConnectedToFilterOrTester", false);
				if(!ConnectedToFilterOrTester)
				{
					Toast.makeText(getActivity(),
							"please connect first or use demo mode",
							Toast.LENGTH_SHORT).show();
					getActivity().onBackPressed();
				}
			}
		
		
		
		lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				
				// Any id other than 1 to 4, including the header's, falls through to the gateway
				// list.
				Fragment fragment = new Select_Getway_ListView();

                if (id == 1) 
                	{
                	// On the first visit the sensor config is requested from the device instead of
                	// opening the sensor view now, and whatToOpen records the target for the
                	// activity.
                	if(AndroidNavigationTabsActivity.isFirstGetConfig)
            		{
            			((AndroidNavigationTabsActivity) getActivity()).showProgressBar("updating");
            			((AndroidNavigationTabsActivity) getActivity()).getSensorConfig(0);
            			//go to sensor after get config
            			AndroidNavigationTabsActivity.whatToOpen=2;
            		}
                	fragment = new Sensors_Status_ListView();
                	}
                if (id == 2) 

                	fragment = new Alerts_Status_ListView();
               if (id == 3) 
                	fragment = new FlowMeters_Status_ListView();
               if (id == 4) 
                	fragment = new Version_ListView();

                Bundle bundle = new Bundle();
				// arrayList is only created in the refresh branch, so in demo mode this argument
				// may be null or a list left by an earlier instance.
				bundle.putStringArrayList("arrayList", arrayList);
				fragment.setArguments(bundle);
                if (!demoMode) {
                }

                // The fragment is held back only while the first sensor config fetch is pending,
                // matching the branch above.
                if(id != 1 || !AndroidNavigationTabsActivity.isFirstGetConfig)
                	((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
				
			}
		});
		getActivity().getActionBar().setTitle("Status");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);

		// Every view creation also asks the activity to show WifiSettings right after this
		// fragment's own setup.
		Fragment fragment = new WifiSettings();
		((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
		return myFragmentView;
	}

	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy() {
		
		// Stops the static client, which is shared with every other instance of this class.
		CloseTCPClient();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	
	public void CloseTCPClient() {
		if (m_TcpClient != null) {
			m_TcpClient.stopClient();
		}
	}

	void ShowTest() {
		// Fills a 2 by 10 grid in which each cell reads "row column", e.g. [1][3] is "1 3", then
		// opens TableView with request code 0.
		m_TableViewData = new String[2][10];

		for (int n = 0; n < 2; n++)
			for (int i = 0; i < 10; i++)
				m_TableViewData[n][i] = String.format("%d %d", n, i);

		Intent myIntent = new Intent(getActivity(), TableView.class);
		startActivityForResult(myIntent, 0);
	}

	void ShowConfig() {
		m_TableViewData = new String[2][10];

		for (int n = 0; n < 2; n++)
			for (int i = 0; i < 10; i++)
				m_TableViewData[n][i] = String.format("%d %d", n, i);

		Intent myIntent = new Intent(getActivity(), TableView.class);
		startActivityForResult(myIntent, 0);
	}
	

	Boolean ConnectToWIFI() {
		try {
			// Any running TCP session is stopped first because the active network is about to
			// change.
			if (m_TcpClient != null) {
				m_TcpClient.stopClient();
			}
			WifiManager wifiManager = (WifiManager) getActivity()
					.getSystemService(Context.WIFI_SERVICE);

			// Enabling is asynchronous, so getConfiguredNetworks below can return null while Wi-Fi
			// is still starting; the resulting exception ends in the catch and shows a toast.
			wifiManager.setWifiEnabled(true);

			int networkId = -1;
			WifiConfiguration wc = new WifiConfiguration();
			// Configured SSIDs are stored in quotes, so quotes are added here for the
			// case-insensitive match below.
			wc.SSID = "\"" + m_NetworkSSID + "\"";

			List<WifiConfiguration> configs = wifiManager
					.getConfiguredNetworks();
			for (WifiConfiguration config : configs) {
				if (config.SSID.equalsIgnoreCase(wc.SSID)) {
					wc = config;
					networkId = config.networkId;
					break;
				}
			}

			// When no saved profile matches, a WPA/WPA2 personal profile accepting TKIP and CCMP
			// is built; it has no network id, so updateNetwork normally returns -1 and addNetwork
			// creates the profile.
			if (networkId == -1) {
				wc.SSID = "\"" + m_NetworkSSID + "\"";
				wc.preSharedKey = m_NetworkKey;
				wc.status = WifiConfiguration.Status.ENABLED;
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wc.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.TKIP);
				wc.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.CCMP);
				wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				networkId = wifiManager.updateNetwork(wc);
				if (networkId == -1)
					// update failed, so add it as a new network
					networkId = wifiManager.addNetwork(wc);
			}

			// Passing true disables every other configured network so the device associates with
			// this one.
			wifiManager.enableNetwork(networkId, true);

			if (wifiManager.isWifiEnabled()) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// If the device is still associated with another network, that network is enabled
				// again without disabling the target.
				if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED) {
					int curNetId = wifiInfo.getNetworkId();
					if (curNetId != -1 && curNetId != networkId)
						wifiManager.enableNetwork(curNetId, false);
				}

				// Each call registers a new WifiMonitor on the activity for supplicant connection
				// changes.
				WifiMonitor wifiWatcher = new WifiMonitor();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter
						.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
				getActivity().registerReceiver(wifiWatcher, intentFilter);
			} else {
				wifiManager.setWifiEnabled(true);
			}

			Toast.makeText(getActivity(),
					"WIFI started! Please wait until WIFI symbol signals connection!",
					Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			Toast.makeText(getActivity(), "WIFI error:" + e.getMessage(),
					Toast.LENGTH_LONG).show();
			Log.e("WIFI", "S: Error", e);
		}
		return false;
	}

	public boolean isConnectedSSID(String networkSSID) {
		try {
			WifiManager wifiManager = (WifiManager) getActivity()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String curSSID = wifiInfo.getSSID();
			if (curSSID != null) {
				// getSSID wraps UTF-8 names in quotes, so they are stripped, e.g. "\"Pump1\""
				// becomes Pump1; the comparison is case-sensitive, unlike ConnectToWIFI's lookup,
				// and an empty SSID makes charAt throw, which the catch turns into false.
				if (curSSID.charAt(0) == '"')
					curSSID = curSSID.substring(1, curSSID.length() - 1);
				if (networkSSID.equals(curSSID))
					return true;
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(),
					"isConnectedSSID error:" + e.getMessage(),
					Toast.LENGTH_LONG).show();
			Log.e("isConnectedSSID", "S: Error", e);
		}
		return false;
	}

	public void showToast(final String toast) {
		// Posting to the UI thread lets this be called from threads that cannot show a Toast
		// directly.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void getCommConfig() {
		byte[] msg = new byte[32];
		// SendGetComConfig writes the request into the 32-byte buffer and returns its length; only
		// that many bytes are sent, through the activity's TCP client rather than m_TcpClient.
		short MsgLen = m_TCPCommand.SendGetComConfig(msg, 65535);
		((AndroidNavigationTabsActivity) getActivity()).getTCPClient().sendMessage(msg, MsgLen);
	}

	private void showConnectionSetup() {
		try {
			LayoutInflater factory = LayoutInflater.from(getActivity());
			final View textEntryView = factory.inflate(R.layout.connect_setup,
					null);
			final EditText m_EditDeviceID = (EditText) textEntryView
					.findViewById(R.id.device_id);
			final EditText m_EditIP = (EditText) textEntryView
					.findViewById(R.id.tcp_ip);
			final EditText m_EditPort = (EditText) textEntryView
					.findViewById(R.id.tcp_port);
			final EditText m_EditSSID = (EditText) textEntryView
					.findViewById(R.id.ssid);
			final EditText m_EditPassKey = (EditText) textEntryView
					.findViewById(R.id.passkey);

			// If m_TCPCommand has not been built yet, the NullPointerException is caught below and
			// shown as a toast.
			m_EditDeviceID.setText(Integer.toString(m_TCPCommand.m_DeviceID));
			m_EditIP.setText(m_SERVERIP);
			m_EditPort.setText(Integer.toString(m_SERVERPORT));
			m_EditSSID.setText(m_NetworkSSID);
			m_EditPassKey.setText(m_NetworkKey);

			final AlertDialog.Builder alert = new AlertDialog.Builder(
					getActivity());
			alert.setTitle("Enter the Connection Setup:")
					.setView(textEntryView)
					.setPositiveButton("Save",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// This handler runs after the surrounding try has finished, so
									// a non-numeric device ID or port throws uncaught from the
									// click and nothing is saved.
									m_TCPCommand.m_DeviceID = Integer
											.parseInt(m_EditDeviceID.getText()
													.toString());
									m_NetworkSSID = m_EditSSID.getText()
											.toString();
									m_NetworkKey = m_EditPassKey.getText()
											.toString();
									m_SERVERPORT = Integer.parseInt(m_EditPort
											.getText().toString());
									m_SERVERIP = m_EditIP.getText().toString();

									// Saved under the resource-named keys that onCreateView reads
									// first.
									SharedPreferences sharedPref = getActivity()
											.getPreferences(
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPref
											.edit();
									editor.putString(
											getString(R.string.saved_server_ip),
											m_SERVERIP);
									editor.putInt(
											getString(R.string.saved_server_port),
											m_SERVERPORT);
									editor.putString(
											getString(R.string.saved_ssid),
											m_NetworkSSID);
									editor.putString(
											getString(R.string.saved_passkey),
											m_NetworkKey);
									editor.commit();

								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			alert.show();
		} catch (Exception e) {
			Toast.makeText(getActivity(),
					"showConnectionSetup error:" + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	private class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("gg", "Inside Broadcast Reciever");
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi.isWifiEnabled()) {

			}
		}
	}

	/**
	 * The click handler compares item ids, not labels, so reordering these rows changes which view
	 * each row opens.
	 */
	private Outocoupled[] fillLstOne() {
		Outocoupled[] data = new Outocoupled[] {
				new Outocoupled("GATEWAY", true,
						R.drawable.monotone_arrow_right),
				new Outocoupled("Sensor", true,
						R.drawable.monotone_arrow_right),
				new Outocoupled("Alerts", true,
						R.drawable.monotone_arrow_right),
				new Outocoupled("Flow", true,
						R.drawable.monotone_arrow_right),
				new Outocoupled("Version", true,
						R.drawable.monotone_arrow_right) 
		};
		return data;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on resume and start so it comes back whenever the fragment
		// returns, not only when its view is created.
		getActivity().getActionBar().setTitle("Status");
	}
	@Override
	public void onStart() {
		super.onStart();
		getActivity().getActionBar().setTitle("Status");
	}
}
