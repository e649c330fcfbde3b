/*
 * Shows a three-row gateway menu (Valves/Relays, Sensors, Time) and, on a click, hands the
 * matching fragment to the hosting AndroidNavigationTabsActivity. When the view is created,
 * connection settings are loaded from the activity's preferences into static fields. A TCPCommands
 * object and list data are built only when both stored connection flags are true and the activity
 * asks for a refresh. The static address, port, network name, key and command object are shared by
 * every instance and read by the Wi-Fi, setup-dialog and config-request helpers. The Wi-Fi helper
 * reuses or adds a WPA-PSK network, enables it and registers a receiver for supplicant connection
 * changes.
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

public class Select_Getway_ListView extends Fragment {
    private static final String TAG = "dialog";

    private static MainActivity instance;
    private static MyCustomAdapter m_Adapter;
    private ListView m_List;
    /**
     * Created in onCreateView only on the refresh path; getCommConfig and showConnectionSetup
     * dereference it, so they need that path to have run first.
     */
    public static TCPCommands m_TCPCommand;
    private static TCPClient m_TcpClient;
    /**
     * Default address, replaced in onCreateView by saved values whenever demo mode is off.
     */
    public static String m_SERVERIP = "192.168.200.1";
    public static int m_SERVERPORT = 5555;
    final static int DIALOG_GET_STATUS = 100;
    /**
     * onCreateView stores this without surrounding quotes, and ConnectToWIFI adds the quotes
     * itself when it builds the WifiConfiguration.
     */
    private static String m_NetworkSSID = "\"Gilix_On_The_Net\"";
    private static String m_NetworkKey = "\"YOUR_WIFI_PASSKEY\"";
    public static boolean m_TCPConnected = false; // Starting disconnected from Getway
    public static boolean m_TCPConnecting = false;
    private static ArrayList<String> arrayListValues;
    /**
     * Passed to every child fragment under the key "arrayList"; it stays null until the refresh
     * branch in onCreateView allocates it.
     */
    public static ArrayList<String> arrayList;
    /**
     * Read from preferences in onCreateView and checked again inside the click listener.
     */
    private Boolean demoMode;
    static View myFragmentView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BugSenseHandler.startSession(getActivity());

        View myFragmentView = inflater.inflate(R.layout.program_listview_one, container, false);
        ListView lstOne = (ListView) myFragmentView.findViewById(R.id.listviewOne);

        // Read with getPreferences, the activity-private store, which is not the "ConnectedTo"
        // store read further down; the later check needs both flags.
        Boolean connected = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
        // attachToRoot is false so the header is not added twice; addHeaderView below inserts it
        // above the rows.
        View v = inflater.inflate(R.layout.listview_header, lstOne, false); // make
        // the
        // header
        TextView tv = (TextView) v.findViewById(R.id.tv_lst_header); // set
        tv.setText("Getway"); // caption into the header text view
        lstOne.addHeaderView(v); // place header into list
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The rows come from fillLstOne, so their order decides which item ids the click listener
        // sees.
        OptAdpater adapter = new OptAdpater(getActivity(), R.layout.checkbox_list_row, fillLstOne());
        lstOne.setAdapter(adapter);


        // Load saved prefferences +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        demoMode = sharedPref.getBoolean("DemoMode", false);
        // In demo mode no saved setting is loaded and no connection check runs, so the static
        // fields keep whatever values they already hold.
        if (!demoMode) {
            // These resource-string keys are the ones the Save button in showConnectionSetup
            // writes.
            m_SERVERIP = sharedPref.getString(getString(R.string.saved_server_ip), m_SERVERIP);
            m_SERVERPORT = sharedPref.getInt(getString(R.string.saved_server_port), m_SERVERPORT);
            m_NetworkSSID = sharedPref.getString(getString(R.string.saved_ssid), m_NetworkSSID);
            m_NetworkKey = sharedPref.getString(getString(R.string.saved_passkey), m_NetworkKey);

            SharedPreferences mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);

            // The keys "SSID", "Password" and "IP" then override the values above. The next line
            // replaces the quoted SSID with the bare one, and a missing "IP" key leaves an empty
            // address.
            m_NetworkSSID = "\"" + mSharedPreference1.getString("SSID", "") + "\"";
            m_NetworkSSID = mSharedPreference1.getString("SSID", "");
            m_NetworkKey = "\"" + mSharedPreference1.getString("Password", "") + "\"";
            m_SERVERIP = mSharedPreference1.getString("IP", "");

            int deviceId_m = 0;
            // A deviceID stored as an empty string leaves 0. Otherwise the value must be a decimal
            // integer; the default "0" keeps a missing key parseable.
            if (mSharedPreference1.getString("deviceID", "0").length() > 0) {
                deviceId_m = Integer.parseInt(mSharedPreference1.getString("deviceID", "0"));
            }

                // Comes from the separately named "ConnectedTo" preferences file.
                Boolean ConnectedToFilterOrTester = getActivity().getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
                // demoMode is always false inside this block, so in practice the test is connected
                // && ConnectedToFilterOrTester.
                if ((connected && ConnectedToFilterOrTester) || demoMode) {
                    AndroidNavigationTabsActivity.isConnceted = true;

                    // Without this flag nothing below is rebuilt, and the existing command object
                    // and lists stay in place.
                    if (AndroidNavigationTabsActivity.needRefresh) {
                        // initialize connection setup:
                        m_SERVERPORT = mSharedPreference1.getInt("Port", 0);

                        // A new command object is made on each refresh and given the device id
                        // parsed above.
                        m_TCPCommand = new TCPCommands();
                        m_TCPCommand.m_DeviceID = deviceId_m;

                        // New lists replace the old ones, so child fragments opened after this
                        // receive the new list.
                        arrayList = new ArrayList<String>();
                        arrayListValues = new ArrayList<String>();

                        m_List = (ListView) myFragmentView.findViewById(R.id.list);
                        m_Adapter = new MyCustomAdapter(getActivity(), arrayList);

                    } else {

                        // Reached when both flags are set but no refresh was requested.
                        Toast.makeText(getActivity(), "please connect first or use demo mode", Toast.LENGTH_SHORT).show();
                    }
                }

            // Check device connection +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
            ConnectedToFilterOrTester = getActivity().getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
            // When the "ConnectedTo" flag is false the user is sent back. The view is still built,
            // returned and given its click listener.
            if (!ConnectedToFilterOrTester) {
                Toast.makeText(getActivity(), "please connect first or use demo mode", Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }
        }

        // THIS FUNCTION GET THE ITEM THAT WE CLICKED ===========================
        lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            // param 1= the listview. param2=the row of the item in listview.
            // param3= the id of the item in listview
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any id other than 1 or 2, including the Valves/Relays row, keeps this default.
                Fragment fragment = new ValvesRelays_Getway_ListView();
                // On the first config fetch for Sensors, a progress bar is shown, sensor config is
                // requested with argument 0 and whatToOpen is set to 1. The check at the end then
                // skips showing the fragment built here.
                if (id == 1) {
                    // Send Get Sensor Config For Controll if got the config of sensors.

                    if (AndroidNavigationTabsActivity.isFirstGetConfig) {
                        ((AndroidNavigationTabsActivity) getActivity()).showProgressBar("updating");
                        ((AndroidNavigationTabsActivity) getActivity()).getSensorConfig(0);
                        AndroidNavigationTabsActivity.whatToOpen = 1;
                    }

                    fragment = new Sensors_Getway_ListView();

                }
                if (id == 2)
                    fragment = new Time_Getway_ListView();

                Bundle bundle = new Bundle();
                // The bundle holds the current arrayList reference, which is null if the refresh
                // branch never ran.
                bundle.putStringArrayList("arrayList", arrayList);
                // set Fragmentclass Arguments
                fragment.setArguments(bundle);
                if (!demoMode) {
                }

                // Shows the fragment in every case except Sensors during the first config fetch.
                if (!(id == 1 && AndroidNavigationTabsActivity.isFirstGetConfig)) {
                    ((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
                }

            }
        });
        // Set on every view creation. onResume and onStart reset the title again when the fragment
        // comes back.
        getActivity().getActionBar().setTitle("Getway");
        getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
        return myFragmentView;
    }

    @SuppressLint("NewApi")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    // ==============================================================================
    @Override
    public void onDestroy() {
        // Stops the static client, if one exists, before the fragment is torn down.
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

    // ==============================================================================
    void ShowTest() {
        // For Now Show Some Config
        m_TableViewData = new String[2][10];

        // Fills a 2 by 10 grid with "row column" text; for example, n = 1 and i = 3 gives "1 3".
        for (int n = 0; n < 2; n++) {
            for (int i = 0; i < 10; i++)
                m_TableViewData[n][i] = String.format("%d %d", n, i);
        }

        // TableView is started with request code 0. The grid stays in this fragment's field and is
        // not put into the intent.
        Intent myIntent = new Intent(getActivity(), TableView.class);
        startActivityForResult(myIntent, 0);
    }

    // ==============================================================================
    void ShowConfig() {
        // For Now Show Some Config
        m_TableViewData = new String[2][10];

        // Same 2 by 10 fill as ShowTest, such as "0 9" for the last cell of the first row.
        for (int n = 0; n < 2; n++) {
            for (int i = 0; i < 10; i++)
                m_TableViewData[n][i] = String.format("%d %d", n, i);
        }

        Intent myIntent = new Intent(getActivity(), TableView.class);
        startActivityForResult(myIntent, 0);

    }

    // ==============================================================================
    public String[][] m_TableViewData = null;

    /**
     * Always returns false. Success or failure is reported only by a toast, and any exception is
     * caught and logged under "WIFI".
     */
    Boolean ConnectToWIFI() {

        try {
            // if connected to tcp server close
            if (m_TcpClient != null) {
                // Any open TCP session is stopped before the network is switched.
                m_TcpClient.stopClient();
            }
            WifiManager wifiManager = (WifiManager) getActivity()
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);

            int networkId = -1;
            WifiConfiguration wc = new WifiConfiguration();
            // WifiConfiguration SSIDs carry literal quotes, so the bare name is wrapped before it
            // is compared case-insensitively with each saved network.
            wc.SSID = "\"" + m_NetworkSSID + "\"";
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configs) {
                if (config.SSID.equalsIgnoreCase(wc.SSID)) {
                    wc = config;
                    networkId = config.networkId;
                    break;
                }
            }
            // No saved network matched, so a WPA/WPA2-PSK configuration accepting TKIP and CCMP is
            // filled in with the stored key.
            if (networkId == -1) {
                wc.SSID = "\"" + m_NetworkSSID + "\"";
                wc.preSharedKey = m_NetworkKey;
                wc.status = WifiConfiguration.Status.ENABLED;

                wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

                // updateNetwork is tried first, and addNetwork is used only when it returns -1.
                networkId = wifiManager.updateNetwork(wc);
                if (networkId == -1) {
                    networkId = wifiManager.addNetwork(wc);
                }
            }
            // The second argument true asks the system to disable other networks while this one is
            // enabled.
            wifiManager.enableNetwork(networkId, true);
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // If the device is already connected to a different network, that network is
                // enabled again with disableOthers false.
                if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState())== NetworkInfo.DetailedState.CONNECTED )
                {
                    int curNetId = wifiInfo.getNetworkId();
                    if (curNetId != -1)
                        if (curNetId != networkId)
                            wifiManager.enableNetwork(curNetId, false);
                }
                // Each call registers a new receiver for supplicant connection-change broadcasts.
                WifiMonitor wifiWatcher = new WifiMonitor();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);

                getActivity().registerReceiver(wifiWatcher, intentFilter);

            } else {
                // Wi-Fi was not reported enabled after the first request, so enabling is requested
                // again.
                wifiManager.setWifiEnabled(true);
            }

            // Shown once the requests are made, whether or not a connection has been established.
            Toast.makeText(getActivity(), "WIFI started! Please wait until WIFI symbol signals connection!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "WIFI error:" + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("WIFI", "S: Error", e);
        }
        return false;
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("gg", "Inside Broadcast Reciever");
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi.isWifiEnabled()) {

            }
        }
    }

    /**
     * Strips one pair of surrounding quotes from the current SSID and compares it
     * case-sensitively; for example, the reported "\"Net\"" becomes Net and matches "Net". An
     * empty current SSID or a null argument throws, which is caught, toasted and gives false.
     */
    @SuppressWarnings("static-access")
    public boolean isConnectedSSID(String networkSSID) {
        boolean connected = false;
        try {
            final WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            final android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            String curSSID = wifiInfo.getSSID();
            if (curSSID != null) {
                // The quote test looks only at the first character, then drops both the first and
                // the last character.
                if (curSSID.charAt(0) == '"')
                    curSSID = curSSID.substring(1, curSSID.length() - 1);

                if (networkSSID.equals(curSSID))
                    connected = true;
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "isConnectedSSID error:" + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("isConnectedSSID", "S: Error", e);
        }
        return connected;
    }

    public void showToast(final String toast) {
        // Posting to the UI thread lets this be called from a background thread, but getActivity()
        // must still return the activity at call time.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends through the activity's TCP client, not the static client in this class, with 0xffff
     * passed as the second argument to SendGetComConfig.
     */
    public void getCommConfig() {
        byte[] msg = new byte[32]; // message to send

        // m_TCPCommand and the activity's TCP client must both be set. numBytes is how much of
        // the 32-byte buffer gets sent.
        short numBytes = m_TCPCommand.SendGetComConfig(msg, 0xffff);
        ((AndroidNavigationTabsActivity) getActivity()).getTCPClient().sendMessage(msg, numBytes); // send reply
    }

    /**
     * Fills the dialog with the current static values; building the dialog is inside the try, but
     * the Save handler runs later, outside it.
     */
    private void showConnectionSetup() {
        try {
            LayoutInflater factory = LayoutInflater.from(getActivity());
            final View textEntryView = factory.inflate(R.layout.connect_setup, null);
            final EditText m_EditDeviceID = (EditText) textEntryView.findViewById(R.id.device_id);
            final EditText m_EditIP = (EditText) textEntryView.findViewById(R.id.tcp_ip);
            final EditText m_EditPort = (EditText) textEntryView.findViewById(R.id.tcp_port);
            final EditText m_EditSSID = (EditText) textEntryView.findViewById(R.id.ssid);
            final EditText m_EditPassKey = (EditText) textEntryView.findViewById(R.id.passkey);

            m_EditDeviceID.setText(Integer.toString(m_TCPCommand.m_DeviceID));
            m_EditIP.setText(m_SERVERIP);
            m_EditPort.setText(Integer.toString(m_SERVERPORT));
            m_EditSSID.setText(m_NetworkSSID);
            m_EditPassKey.setText(m_NetworkKey);

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Enter the Connection Setup:").setView(textEntryView).setPositiveButton("Save",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Non-numeric device id or port text throws NumberFormatException
                            // here, before any field is changed.
                            m_TCPCommand.m_DeviceID = Integer.parseInt(m_EditDeviceID.getText().toString());
                            m_NetworkSSID = m_EditSSID.getText().toString();
                            m_NetworkKey = m_EditPassKey.getText().toString();
                            m_SERVERPORT = Integer.parseInt(m_EditPort.getText().toString());
                            m_SERVERIP = m_EditIP.getText().toString();
                            // IP, port, SSID and key are persisted under the same resource keys
                            // onCreateView reads; the device id is changed only in memory.
                            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString(getString(R.string.saved_server_ip), m_SERVERIP);
                            editor.putInt(getString(R.string.saved_server_port), m_SERVERPORT);
                            editor.putString(getString(R.string.saved_ssid), m_NetworkSSID);
                            editor.putString(getString(R.string.saved_passkey), m_NetworkKey);
                            // commit writes synchronously, so the values are stored before the
                            // handler returns.
                            editor.commit();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "showConnectionSetup error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The array order fixes the row ids the click listener tests: Sensors at index 1 and Time at
     * index 2.
     */
    private Outocoupled[] fillLstOne() {

        Outocoupled data[] = new Outocoupled[]{
                new Outocoupled("Valves/Relays", true, R.drawable.monotone_arrow_right),
                new Outocoupled("Sensors", true, R.drawable.monotone_arrow_right),
                new Outocoupled("Time", true, R.drawable.monotone_arrow_right),};
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title each time the fragment resumes.
        getActivity().getActionBar().setTitle("Getway");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the title each time the fragment becomes visible again.
        getActivity().getActionBar().setTitle("Getway");
    }
}
