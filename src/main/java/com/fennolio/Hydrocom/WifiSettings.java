/*
 * Lets the user pick a Wi-Fi network from a scan and write its SSID, key and security code into
 * the connected unit's communication config. On resume a scan starts, and mWifiScanReceiver turns
 * the results into a deduplicated list and an SSID-to-ScanResult map that feed the SSID spinner. A
 * Verify step joins the chosen network and, once connected, enables Save. Save switches the phone
 * to the network named after the device ID, waits for the hosting activity's TCP link, queues an
 * optional authentication request and a get-config request, then patches the activity's ComConfig
 * and queues a set-config request. A 30 second countdown watches the activity's success flag to
 * report the result, and onPause drops TCP and reconnects the previous network.
 */
package com.fennolio.Hydrocom;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements OnSaveSettings so the advanced dialog can hand back an Enables value through onSaved;
 * a value stored there replaces the unit's own Enables byte on the next automatic save. Most state
 * is held in fields shared by UI callbacks, AsyncTasks on private thread pools and a
 * java.util.Timer thread.
 */
public class WifiSettings extends Fragment implements
        AdvancedWifiSettingsFragment.OnSaveSettings {
    WifiManager wifi;
    /**
     * Filled only by the receiver registered in handleWifi; getListOfNetworks reads it by index.
     */
    List<ScanResult> results;
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    List<ScanResult> WifiResults;
    /**
     * Maps each SSID to the first ScanResult seen for it in the latest scan; getWifiSecurity
     * returns -1 for any SSID missing from it, so a network absent from the last scan cannot be
     * configured.
     */
    HashMap<String, ScanResult> wifiScanResultMap = new HashMap<String, ScanResult>();
    /**
     * Stays null until the first scan broadcast or HTTP survey arrives; the SSID spinner listener
     * starts a new scan while it is null.
     */
    List<WifiInfo_obj> wifiObjectList;
    View myFragmentView;
    /**
     * Scan count from handleWifi's receiver; getListOfNetworks reuses it as a descending index and
     * leaves it at -1.
     */
    int size = 0;


    /**
     * Lets handleWifi's receiver fill the spinner only for the first non-empty scan; later
     * broadcasts are ignored.
     */
    Boolean isTriedToLogin = false;
    String ITEM_KEY = "key";
    BroadcastReceiver receiver;
    /**
     * Shared security code last written by getWifiSecurity or getWifiSecurityNew; -1 means no
     * matching scan entry, and saveConfiguration reads it after the lookup to decide whether
     * saving may go on.
     */
    int security = -1;
    boolean toChange = true;
    /**
     * Rebuilt by every init with the current device's credentials and ID; the send calls in this
     * class use the activity's static m_TCPCommand.
     */
    public static TCPCommands m_TCPCommand;
    private ConfigComClass m_ComConfig = null;
    String Ssid = "";
    Spinner spinner_ssids;
    Spinner spinner_Security;
    EditText password_editText;
    EditText manually_ssid_editText;
    LinearLayout spinner_ssids_ll;
    LinearLayout manually_ssid_ll;
    TextView deviceId;
    Button saveBtn;
    EditText ssidFromUnit;
    RadioGroup radioGroup;
    boolean spinnerSelected = false;
    /**
     * Selects the automatic save path in the Save handler and which fields changeText copies into
     * the summary views.
     */
    boolean isAuto = true;
    TextView wifiPasswordLabel;
    String[] userDevices;
    LinearLayout main_ll;
    /**
     * Lets onFinish still report success after onTick has already cleared the activity's success
     * flag.
     */
    boolean isSuccess;
    private CountDownTimer mTimer;
    Activity activity;
    boolean isVerified;
    TextView verifyLabel;
    Button verifyButton;
    TextView saveMsg;
    private Button advancedSettingsBtn;
    private Timer mScanTimer;
    /**
     * Gates mWifiScanReceiver: set by onResume and startWifiScan, cleared by handleUnitWifi, so
     * each requested scan rebuilds the spinner once.
     */
    private boolean isScanNeeded = true;
    /**
     * True when the unit's own network was seen as open; saveConfiguration then queues an
     * authentication request before asking for the config.
     */
    private boolean isAuthNeeded;
    /**
     * Enables value from the advanced dialog; -1 means keep the value read from the unit. Reset on
     * every resume.
     */
    private int mEnables;
    private boolean isConnecting;
    private DhcpInfo dhcpInfo;
    EditText secuirtyFromUnit;
    /**
     * True only once the activity reports a TCP connection during a connect task; changeText does
     * nothing while it is false. Cleared by the save timer and by
     * ConnectToDeviceTask.onPostExecute.
     */
    private boolean isReadyToSave;
    /**
     * Key read by getWifiConfig, so it must be set before newWayToConnectToWifi builds a new
     * configuration.
     */
    private String mNetworkKey = "";
    /**
     * Fixed key that connectToDeviceWithOlderVersion puts into mNetworkKey before its second
     * connection attempt.
     */
    private static String m_NetworkKey = "NETWORK_KEY_PLACEHOLDER";

    // elapsed time of the running wifi scan, in ms //
    long elapsed = 0;

    //Thread pool attributes //
    int corePoolSize = 60;
    /**
     * Every task launch builds a new ThreadPoolExecutor from these values, with a work queue
     * bounded at maximumPoolSize entries.
     */
    int maximumPoolSize = 80;
    /**
     * Idle time in seconds before threads above the core count end.
     */
    int keepAliveTime = 10;

    protected static final String TAG = "wifiDana";


    /**
     * The order matters: activity and wifi are set before init, which reads activity.mDevice; init
     * binds the views that setData and handleOnClick use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BugSenseHandler.startSession(getActivity());
        ((AndroidNavigationTabsActivity) getActivity()).removeOnLastFragmentSpeical();
        ((AndroidNavigationTabsActivity) getActivity()).isFirstGetData = true;
        myFragmentView = inflater.inflate(R.layout.wifi_settings, container, false);
        ((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();

        // Cached so the timer thread, receivers and AsyncTasks can reach the activity without
        // calling getActivity.
        activity = (AndroidNavigationTabsActivity) getActivity();
        wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

        // Loaded from SharedPreferences entries written as name_size plus name_i; see loadArray.
        userDevices = loadArray("devicesIds", getActivity());

        ((AndroidNavigationTabsActivity) getActivity()).isShowed = true;

        // Throws NumberFormatException if the device ID is not a plain integer, because init
        // parses it.
        init();
        setData();
        handleOnClick();
        ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).isFirstPage = false;
        return myFragmentView;
    }

    /**
     * Resets the per-visit state and starts a fresh scan every time the fragment becomes visible.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Registered here and unregistered in onPause, so each resume–pause pair registers the
        // receiver exactly once.
        activity.registerReceiver(mWifiScanReceiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ((AndroidNavigationTabsActivity) getActivity()).showProgressBar("getting Wifi list");
        // Lets the next scan broadcast rebuild the spinner again.
        isScanNeeded = true;
        isSuccess = false;
        // Drops any advanced Enables value kept from an earlier visit.
        mEnables = -1;
        isAuthNeeded = true;
        // With Wi-Fi off no scan is started, so the progress bar is hidden at once and the message
        // explains why the list is empty.
        if (!wifi.isWifiEnabled()) {
            ((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();
            ((AndroidNavigationTabsActivity) getActivity()).showToast("Wifi is off please enable it");
            saveMsg.setText("Wifi is off please switch it on");
        } else {
            // The timer starts before startScan so the progress bar goes away after 10 seconds
            // even when no result broadcast arrives.
            startScanTimer();
            wifi.startScan();
        }

    }

    /**
     * Fallback for a scan that never reports: the task runs every 500 ms on the Timer thread, and
     * after 20 ticks (20 × 500 = 10000 ms) it cancels itself, hides the progress bar and resets
     * elapsed. mWifiScanReceiver cancels the whole Timer when results arrive first.
     */
    private void startScanTimer() {

        TimerTask scanTask = new TimerTask() {
            @Override
            public void run() {
                // elapsed is a field shared with mWifiScanReceiver, which sets it back to 0 when
                // it cancels the timer.
                elapsed += 500;
                if (elapsed >= 10000) {
                    this.cancel();
                    ((AndroidNavigationTabsActivity) activity).hideProgressBar();
                    elapsed = 0;
                }
            }
        };

        mScanTimer = new Timer();
        mScanTimer.scheduleAtFixedRate(scanTask, 0, 500);

    }

    /**
     * Builds a new TCPCommands carrying the device's AP name, password and numeric ID, takes the
     * activity's current ComConfig (may be null), and binds every view used later.
     */
    public void init() {
        m_TCPCommand = new TCPCommands();
        m_TCPCommand.m_ConfigAPPWD = new ConfigAPPWDClass();
        m_TCPCommand.m_ConfigAPPWD.Name = ((AndroidNavigationTabsActivity) activity).mDevice.apUserName;
        m_TCPCommand.m_ConfigAPPWD.Password = ((AndroidNavigationTabsActivity) activity).mDevice.apPassword;
        m_TCPCommand.m_DeviceID = Integer.parseInt(((AndroidNavigationTabsActivity) activity).mDevice.deviceId);
        m_ComConfig = ((AndroidNavigationTabsActivity) activity).getmConifgComm();

        saveBtn = (Button) myFragmentView.findViewById(R.id.save_btn);
        // Save stays disabled and grey until VerifyConnectionTask succeeds.
        saveBtn.setEnabled(false);
        int color = getResources().getColor(R.color.grey_01);
        saveBtn.setBackgroundColor(color);
        manually_ssid_editText = (EditText) myFragmentView.findViewById(R.id.manually_ssid_editText_New);
        spinner_ssids = (Spinner) myFragmentView.findViewById(R.id.spinner_ssids);
        password_editText = (EditText) myFragmentView.findViewById(R.id.password_editText);
        spinner_Security = (Spinner) myFragmentView.findViewById(R.id.spinner_Security);
        // Security is filled from the scan result, not picked by the user.
        spinner_Security.setEnabled(false);
        manually_ssid_ll = (LinearLayout) myFragmentView.findViewById(R.id.manually_ssid_ll);
        spinner_ssids_ll = (LinearLayout) myFragmentView.findViewById(R.id.spinner_ssids_ll);
        ssidFromUnit = (EditText) myFragmentView.findViewById(R.id.ssid_fromUnit);
        secuirtyFromUnit = (EditText) myFragmentView.findViewById(R.id.securityFromUnit);
        main_ll = (LinearLayout) myFragmentView.findViewById(R.id.main_ll);
        deviceId = (TextView) myFragmentView.findViewById(R.id.deviceId_wifiSettings);
        wifiPasswordLabel = (TextView) myFragmentView.findViewById(R.id.wifiPasswordLabel);
        verifyLabel = (TextView) myFragmentView.findViewById(R.id.verifiedLabel);
        verifyButton = (Button) myFragmentView.findViewById(R.id.verifyButton);
        saveMsg = (TextView) myFragmentView.findViewById(R.id.saveMessages);
        advancedSettingsBtn = (Button) myFragmentView.findViewById(R.id.advancedSettingsBtn);


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_ComConfig == null && !((AndroidNavigationTabsActivity) activity).isProgressBarOn) {
                }
            }
        }, 1000);

    }

    /**
     * Copies an existing ComConfig from the unit into the form and the two read-only summary
     * fields; with no config the fields keep their layout defaults and main_ll stays as inflated.
     */
    public void setData() {
        deviceId.setText("Device ID: " + ((AndroidNavigationTabsActivity) activity).mDevice.deviceId);
        if (m_ComConfig != null) {
            manually_ssid_editText.setText(m_ComConfig.ClientSSID);
            password_editText.setText(m_ComConfig.ClientKEY);
            spinner_Security.setSelection(m_ComConfig.ClientSecurity);
            ssidFromUnit.setText(m_ComConfig.ClientSSID);
            // Security text is split into words: with more than two words only the third word
            // onward is kept, e.g. "A B C D" gives "C D " with a trailing space; one or two words
            // are kept whole. An out-of-range code shows as "-1".
            String[] parts = getSecurityString(m_ComConfig.ClientSecurity).split(" ");
            String sec = "";
            if (parts.length > 2) {
                for (int i = 0; i < parts.length; i++) {

                    if (i > 1) {
                        sec = sec + parts[i] + " ";
                    }
                }
            } else if (parts.length == 1) {
                sec = parts[0];
            } else if (parts.length == 2) {
                sec = parts[0] + " " + parts[1];
            }
            secuirtyFromUnit.setText(sec);
            // The main section is made visible only when a config exists.
            main_ll.setVisibility(View.VISIBLE);

        } else if (!((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).isFirstPage) {
        }

    }

    /**
     * Wires Save, the Save press effect, SSID selection, Verify and Advanced. Save has two paths:
     * automatic (join the device's network and push the selected SSID) or manual (take the typed
     * SSID and key).
     */
    public void handleOnClick() {

        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((AndroidNavigationTabsActivity) activity).isSetComConfigSuccess = false;
                // Existing TCP is closed first so the connect task starts a fresh link to the
                // device's network.
                saveMsg.setText("");
                ((AndroidNavigationTabsActivity) activity).closeTCP();
                if (isAuto) {
                    verifyLabel.setText("");


                    // The device's network name is the fixed prefix followed by the device ID, so
                    // the unit must appear in the latest scan under exactly that name.
                    Ssid = "HYDROCOM" + ((AndroidNavigationTabsActivity) activity).mDevice.deviceId;
                    // -1 here means the device's network was not in the last scan map.
                    int deviceWifiSecurity = getWifiSecurity(wifiScanResultMap.get(Ssid));
                    if (deviceWifiSecurity == -1) {
                        saveMsg.setText("Something went wrong when trying to connect to device: " + ((AndroidNavigationTabsActivity) activity).mDevice.deviceId + " please check");
                    } else {
                        // Only an open device network leads to the authentication request in
                        // saveConfiguration.
                        isAuthNeeded = deviceWifiSecurity == ConfigComClass.AQUA_WIFI_SECURITY_OPEN;
                        // Empty key for the first attempt on the device's network;
                        // connectToDeviceWithOlderVersion retries with m_NetworkKey if TCP never
                        // connects.
                        mNetworkKey = "";
                        App.getInstance().removeNetwork();
                        // Starts joining the device's network; ConnectToDeviceTask then polls
                        // until the phone is on it.
                        newWayToConnectToWifi();
                        // A new pool is built for each click, sized by corePoolSize,
                        // maximumPoolSize and keepAliveTime.
                        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
                                maximumPoolSize);
                        Executor threadPoolExecutor = new ThreadPoolExecutor(
                                corePoolSize,
                                maximumPoolSize,
                                keepAliveTime,
                                TimeUnit.SECONDS,
                                workQueue
                        );
                        new ConnectToDeviceTask().executeOnExecutor(threadPoolExecutor);
                    }

                } else {
                    // Manual path: both fields must be non-empty; each missing one shows its own
                    // toast.
                    boolean allowToSave = true;

                    if (password_editText.getText().toString().length() == 0) {
                        Toast.makeText(activity, "Please insert password key for your WIFI", Toast.LENGTH_SHORT).show();
                        allowToSave = false;
                    }
                    if (manually_ssid_editText.getText().toString().length() == 0) {
                        Toast.makeText(activity, "Please insert your ssid", Toast.LENGTH_SHORT).show();
                        allowToSave = false;
                    }
                    if (allowToSave) {
                        m_ComConfig = ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).getmConifgComm();
                        // Maps the security spinner's label to its numeric code, "-1" for an
                        // unknown label, which the byte cast stores as -1.
                        String secuirty = getSecurity(spinner_Security.getSelectedItem().toString());
                        m_ComConfig.ClientSSID = manually_ssid_editText.getText().toString();
                        m_ComConfig.ClientKEY = password_editText.getText().toString();
                        m_ComConfig.ClientSecurity = (byte) Integer.parseInt(secuirty);
                        byte enable = m_ComConfig.Enables;
                        // ORs in bits 0x08 and 0x10: e.g. Enables 0x01 becomes 0x19, passed as
                        // "25" and parsed back by setFlushConfig case 14. changeText ignores it
                        // unless isReadyToSave is already true.
                        enable |= 0x18;
                        changeText(14, Byte.toString(enable), activity);

                    }

                }
            }
        });
        // Alpha 50/255 (about 0.2) while pressed and 1 otherwise; returning false lets the click
        // listener still run.
        saveBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // view alpha ranges from 0 to 1
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    saveBtn.setAlpha(50 / 255f);
                } else
                    saveBtn.setAlpha(1f);
                return false;
            }
        });
        // Each selection clears the verification result and disables Save until Verify succeeds
        // again.
        spinner_ssids.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Ssid is shared with Verify, the connect tasks and newWayToConnectToWifi, so
                // picking an entry changes the target of all of them.
                spinnerSelected = true;
                Ssid = spinner_ssids.getSelectedItem().toString();
                verifyLabel.setText("");
                // Selecting a device-prefixed entry moves the selection to the next entry when one
                // exists; a device entry in last place stays selected.
                if (Ssid.contains("HYDROCOM") && spinner_ssids.getSelectedItemPosition() + 1 < spinner_ssids.getCount())
                    spinner_ssids.setSelection(spinner_ssids.getSelectedItemPosition() + 1);
                saveBtn.setEnabled(false);
                int color = getResources().getColor(R.color.grey_01);
                saveBtn.setBackgroundColor(color);
				// With scan data present, the security code for the selection is looked up and
				// pushed into the form; otherwise a new scan is requested and the receiver
				// rebuilds the spinner.
				if (wifiObjectList != null) {
					for (int i = 0; i < wifiObjectList.size(); i++) {
						if (wifiObjectList.get(i).ssid == Ssid) {
                            security = getWifiSecurity(wifiScanResultMap.get(Ssid));
							break;
						}
					}

					// Result discarded; the call only logs.
					isConnectedSSID(Ssid);

                    if (security == SECURITY_NONE) {
					}

                    // Password entry is allowed for every code except open, including -1.
                    boolean enabled = security != ConfigComClass.AQUA_WIFI_SECURITY_OPEN;
                    password_editText.setEnabled(enabled);
                    // Uses the security code directly as a spinner position, so the wifi security
                    // spinner's entries must be ordered by code 0 to 5.
                    spinner_Security.setSelection(security);

				} else {
					((AndroidNavigationTabsActivity) getActivity()).showProgressBar("getting Wifi list");
					wifi.startScan();

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		verifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				verifyConnection();
            }
		});

       // The dialog gets the current ComConfig and reports an Enables value back through onSaved.
       advancedSettingsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AdvancedWifiSettingsFragment advancedWifiSettingsFragment = AdvancedWifiSettingsFragment.newInstance();
                advancedWifiSettingsFragment.setListener(WifiSettings.this);
                advancedWifiSettingsFragment.setComConfig(m_ComConfig);
                advancedWifiSettingsFragment.show(getFragmentManager(), "dialog");
            }
        });
	}

    /**
     * Indexes the wifi_security string array by code; -1 or a code past the array's end returns
     * "-1".
     */
    private String getSecurityString(int sec) {
        String[] secNameList = getResources().getStringArray(R.array.wifi_security);
        String retVal ="-1";
        if (sec < secNameList.length && sec != -1) {
            retVal = secNameList[sec];
        }
        Log.d("wifiList", secNameList.toString());
        return retVal;
    }

	/**
	 * Reverse of the security spinner labels: six known labels map to "0" to "5", anything else to
	 * "-1".
	 */
	private String getSecurity(String name) {
		if (name.equals("OPEN"))
			return "0";
        else if (name.equals("WEP"))
            return "1";
        else if (name.equals("WEPAPSK TKIP"))
            return "2";
        else if (name.equals("WEPAPSK AES"))
            return "3";
        else if (name.equals("WEP2APSK TKIP"))
            return "4";
        else if (name.equals("WEP2APSK AES"))
            return "5";
        else
            return "-1";
	}

    /**
     * Maps a security name and sub-name pair to a ConfigComClass code and also stores it in the
     * security field. Unmatched pairs stay open. Order matters: WPAPSK with AES hits the
     * WPAPSK_TKIP branch first, while AES with any other name reaches the last branch and becomes
     * WPA2PSK_AES.
     */
    public int getWifiSecurityNew(String securityName, String securitySubName) {

        //wifi_Security - 0
        //WEP - 1
        //WEPAPSK\TKIPAES - 2
        //WPAPSK\CCMP - 3
        //WEP2APSK\TKIPAES = 4
        //WEP2APSK\CCMP - 5

        security = ConfigComClass.AQUA_WIFI_SECURITY_OPEN;
        if (securityName.equals(""))
            security = ConfigComClass.AQUA_WIFI_SECURITY_OPEN; //open
        else if (securityName.equals("WEP"))
            security = ConfigComClass.AQUA_WIFI_SECURITY_WEP; //WEP
        else if (securityName.equals("WPAPSK") && (securitySubName.equals("TKIP") || securitySubName.equals("AES")))
            security = ConfigComClass.AQUA_WIFI_SECURITY_WPAPSK_TKIP; //WEPAPSK\TKIPAES
        else if (securityName.equals("WPAPSK") && securitySubName.equals("CCMP"))
            security = ConfigComClass.AQUA_WIFI_SECURITY_WPAPSK_AES; // WPAPSK\CCMP
        else if (securityName.equals("WPA2PSK") && securitySubName.equals("TKIP"))
            security = ConfigComClass.AQUA_WIFI_SECURITY_WPA2PSK_TKIP; // "WEP2APSK\TKIPAES
        else if ((securityName.equals("WPA2PSK") && securitySubName.equals("TKIP+CCMP")) || (securityName.equals("WPA2PSK") && securitySubName.equals("CCMP+TKIP")) || (securitySubName.equals("AES")))
            security = ConfigComClass.AQUA_WIFI_SECURITY_WPA2PSK_AES; // "WEP2APSK\CCMP
		return security;
    }

	/**
	 * Turns a scan entry's capability string into a ConfigComClass code, also storing it in the
	 * security field; a null entry returns -1 and leaves the field untouched.
	 */
	public int getWifiSecurity(ScanResult scan) {
        if (scan == null) {
            return -1;
        }
		String sec = getSecurityFull(scan);
		//wifi_Security - 0
		//WEP - 1
		//WEPAPSK\TKIPAES - 2
		//WPAPSK\CCMP - 3
		//WEP2APSK\TKIPAES = 4
		//WEP2APSK\CCMP - 5

		security = ConfigComClass.AQUA_WIFI_SECURITY_OPEN;
		// Checks run in order, so a mixed string such as "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" matches
		// the WPA-PSK-CCMP branch first and gives WPAPSK_AES. A non-empty string with none of
		// these tags, e.g. "[ESS]", stays open.
		if (sec.equals(""))
			security = ConfigComClass.AQUA_WIFI_SECURITY_OPEN; //open
		else if (sec.contains("[WEP]"))
			security = ConfigComClass.AQUA_WIFI_SECURITY_WEP; //WEP
		else if (sec.contains("[WPA-PSK-TKIP]"))
			security = ConfigComClass.AQUA_WIFI_SECURITY_WPAPSK_TKIP; //WEPAPSK\TKIPAES
		else if (sec.contains("[WPA-PSK-CCMP]"))
			security = ConfigComClass.AQUA_WIFI_SECURITY_WPAPSK_AES; // WPAPSK\CCMP
		else if (sec.contains("[WPA2-PSK-TKIP]"))
			security = ConfigComClass.AQUA_WIFI_SECURITY_WPA2PSK_TKIP; // "WEP2APSK\TKIPAES
		else if (sec.contains("[WPA2-PSK-CCMP]") || sec.contains("[WPA2-PSK-TKIP+CCMP]") || sec.contains("[WPA2-PSK-CCMP+TKIP]"))
			security = ConfigComClass.AQUA_WIFI_SECURITY_WPA2PSK_AES; // "WEP2APSK\CCMP

		return security;
	}
	/**
	 * Writes one field of the ComConfig at position pos, queues a set-config request and updates
	 * the summary fields. Called from a background thread on the automatic path, so view updates
	 * go through runOnUiThread.
	 */
	public void changeText(int pos, String text, Activity activity) {
        Log.e("changetext:", "before check");
        // Nothing happens until a connect task has set isReadyToSave after TCP connected.
        if (isReadyToSave) {
            Log.e("changetext:", "after check");
            if (((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).checkLevelWifi()) {
                // The field is patched before the request is built so the queued message carries
                // the new value.
                setFlushConfig(text, pos);
                saveFlushConfig();
                ((AndroidNavigationTabsActivity) activity).setmConifgComm(m_ComConfig);
                m_ComConfig = ((AndroidNavigationTabsActivity) activity).getmConifgComm();
                // saveFlushConfig sets isSaved to true when it queues a request; otherwise the
                // value already held by the activity decides.
                if (AndroidNavigationTabsActivity.isSaved) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (isAuto) {
                                ssidFromUnit.setText(Ssid);
                                secuirtyFromUnit.setText(spinner_Security.getSelectedItem().toString());
                            } else {
                                ssidFromUnit.setText(manually_ssid_editText.getText().toString());
                                secuirtyFromUnit.setText(spinner_Security.getSelectedItem().toString());
                            }
                        }
                    });
                } else
                    ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
            } else {
                ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
            }

        }
    }

    /**
     * Serialises the current ComConfig into a set-config message and queues it on the activity's
     * TCP request list; needs both a TCP client and a non-null config, otherwise it shows a toast
     * and queues nothing.
     */
    public void saveFlushConfig() {
        TCPClient tcpOutPut = ((AndroidNavigationTabsActivity) activity).getTCPClient();
        if (tcpOutPut != null) {
            if (m_ComConfig == null) {
                ((AndroidNavigationTabsActivity) activity).showToast("GetCommConfig First!");
            } else {
                ((AndroidNavigationTabsActivity) activity).isSetComConfigSuccess = false;
                AndroidNavigationTabsActivity.isSaved = true;
                // SendSetComConfig fills this 384-byte buffer and returns how many bytes of it
                // form the message.
                byte[] msg = new byte[384];
                short numBytes = AndroidNavigationTabsActivity.m_TCPCommand.SendSetComConfig(msg, m_ComConfig);
                Log.d("saveFlushConfig", "sending set com config msg");
                TcpRequest setComReq = new TcpRequest(msg, numBytes);
                ((AndroidNavigationTabsActivity) activity).addTcpRequest(setComReq);
                ((AndroidNavigationTabsActivity) activity).shouldSenSetComConfig = true;
            }
        } else {
            ((AndroidNavigationTabsActivity) activity).showToast("Not Connected!");
        }
    }

    /**
     * Position codes map to ComConfig fields; 10 and any unlisted code leave the config unchanged,
     * and 14 and 15 both write Enables. Numeric values go through Integer.parseInt, so non-numeric
     * text throws NumberFormatException before the field changes.
     */
    public void setFlushConfig(String value, int postion) {
        switch (postion) {
            case 1:
                m_ComConfig.iTransportMode = (byte) Integer.parseInt(value);
                break;

            case 2:
                m_ComConfig.iUDPServerAck = (char) Integer.parseInt(value);
                break;
            case 3:
                m_ComConfig.iKeepAliveSec = (char) Integer.parseInt(value);
                break;

            case 4:

                // Dotted IPv4 text is packed into one int with the first part in the top byte; see
                // DecIp.
                m_ComConfig.lServerIP = DecIp(value);
                break;
            case 5:
                m_ComConfig.iServerPort = (char) Integer.parseInt(value);
                break;

            case 6:
                m_ComConfig.DeviceID = Integer.parseInt(value);
                break;

            case 7:
                m_ComConfig.iModemMode = (byte) Integer.parseInt(value);
                break;

            case 8:
                m_ComConfig.iSetClockMinDiff = (short) Integer.parseInt(value);
                break;

            case 9:
                m_ComConfig.server_connect_min = (short) Integer.parseInt(value);
                break;

            case 11:
                m_ComConfig.ClientSSID = value;
                break;

            case 12:

                m_ComConfig.ClientKEY = value;
                break;

            case 13:
                m_ComConfig.ClientSecurity = (byte) Integer.parseInt(value);
                break;
            case 14:
                m_ComConfig.Enables = (byte) Integer.parseInt(value);
                break;
            case 15:
                m_ComConfig.Enables = (byte) Integer.parseInt(value);
                break;
        }

    }

    private int DecIp(String ip) {
        int value = 0;

        for (int i = 0; i < 3; i++) {
            String byteIp = ip.substring(0, ip.indexOf("."));
            int theIp = Integer.parseInt(byteIp);

            value = value + theIp << 8;

            ip = ip.substring(ip.indexOf(".") + 1);
        }

        value = value + Integer.parseInt(ip);

        return value;
    }

    /**
     * Rebuilds the SSID spinner from wifiObjectList and preselects the entry equal to the
     * ComConfig's ClientSSID; with several equal names the last index wins.
     */
    private void handleUnitWifi() {
        String[] wifiListUnit = new String[wifiObjectList.size()];
        int index = -1;
        for (int i = 0; i < wifiListUnit.length; i++) {
            wifiListUnit[i] = wifiObjectList.get(i).ssid;
            if (m_ComConfig != null) {
                if (wifiObjectList.get(i).ssid.equals(m_ComConfig.ClientSSID)) {
                    index = i;
                }
            }
        }
        ArrayAdapter<String> mWifiAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, wifiListUnit) {
            @Override
            public boolean isEnabled(int position) {
                // Device-prefixed SSIDs are listed but cannot be picked from the drop-down.
                if (wifiListUnit[position].contains("HYDROCOM"))
                    return false;
                else
                    return true;
            }

            @Override
            public boolean areAllItemsEnabled() {
                // Returning false makes the list ask isEnabled for each row, which is what greys
                // out the device entries.
                return false;
            }
        };

        mWifiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_ssids.setAdapter(mWifiAdapter);
        if (m_ComConfig != null) {
            if (index != -1)
                spinner_ssids.setSelection(index);
        }
        // Later scan broadcasts leave the spinner alone until a new scan is requested.
        isScanNeeded = false;
    }

    /**
     * Older scan path: turns Wi-Fi on if needed and registers an anonymous receiver that fills the
     * spinner from the first non-empty scan. That receiver is never unregistered here.
     */
    private void handleWifi() {

        WifiResults = new ArrayList<ScanResult>();
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                // Stores whether the Wi-Fi adapter is on under wifiStatusAfterTryToConnect in the
                // wifiConnected preferences.
                if (wifi.isWifiEnabled()) // Wi-Fi adapter is ON

                {
                    Log.d(TAG, "onReceive " + intent.getDataString());
                    Log.d(TAG, "onReceive You are connected");
                    SharedPreferences prefs = context.getSharedPreferences(
                            "wifiConnected", Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEdit1 = prefs.edit();
                    mEdit1.putBoolean("wifiStatusAfterTryToConnect", true);
                    mEdit1.commit();

                } else // Wi-Fi adapter is OFF
                {
                    Log.d(TAG, "onReceive " + intent.getDataString());
                    Log.d(TAG, "onReceive You are NOT connected");
                    SharedPreferences prefs = context.getSharedPreferences(
                            "wifiConnected", Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEdit1 = prefs.edit();
                    mEdit1.putBoolean("wifiStatusAfterTryToConnect", false);
                    mEdit1.commit();
                }
            }
        };

        wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled() == false) {
            Toast.makeText(activity.getApplicationContext(), "wifi is disabled, please enable it.",
                    Toast.LENGTH_LONG).show();
            wifi.setWifiEnabled(true);
        }
        // Runs before the receiver below is registered, so it reads whatever results held before
        // this call.
        getListOfNetworks();

        activity.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context c, Intent intent) {
                results = wifi.getScanResults();
                size = results.size();
                String[] wifiList = new String[size];
                int index = -1;
                // isTriedToLogin makes this fill the spinner once; an empty scan leaves it unset
                // so the next broadcast can try again.
                if (isTriedToLogin == false && size > 0) {
                    WifiResults = new ArrayList<ScanResult>();
                    isTriedToLogin = true;
                    for (int i = 0; i < size; i++) {
                        wifiList[i] = results.get(i).SSID;
                        if (m_ComConfig != null) {
                            if (results.get(i).SSID.equals(m_ComConfig.ClientSSID)) {
                                index = i;
                            }
                        }
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            activity, android.R.layout.simple_spinner_item, wifiList);
                    spinnerArrayAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ssids.setAdapter(spinnerArrayAdapter);
                    if (m_ComConfig != null) {
                        if (index != -1)
                            spinner_ssids.setSelection(index);
                    }
                }

            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

    }

    /**
     * Selects the first row whose item ID equals value and stops; the spinner's adapter must be a
     * SimpleCursorAdapter or the cast throws.
     */
    public static void SelectSpinnerItemByValue(Spinner spnr, long value) {
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) spnr.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if (adapter.getItemId(position) == value) {
                spnr.setSelection(position);

                return;
            }
        }
    }

    /**
     * Builds arraylist entries of SSID plus capabilities, walking results from the end, e.g. size
     * 3 reads indexes 2, 1, 0 and leaves size at -1. Any exception, including results still being
     * null, ends the walk silently with a partial list.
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
     * Needs handleWifi to have run, since WifiResults is only assigned there; each scan entry
     * becomes a Program with its SSID and an empty second value.
     */
    public Program[] getTempDataProgram() {

        Program[] progs = new Program[WifiResults.size()];
        int i = 0;
        for (ScanResult scanResult : WifiResults) {
            progs[i] = new Program(scanResult.SSID, "");
            i++;
        }
        return progs;
    }

    /**
     * Codes for the two static getSecurity overloads; they are separate from the ConfigComClass
     * codes used elsewhere in this class.
     */
    static int SECURITY_PSK = 1;
    static int SECURITY_EAP = 2;
    static int SECURITY_WEP = 3;
    static int SECURITY_NONE = 4;

    /**
     * PSK wins over EAP, and a config with neither counts as WEP only when key slot 0 is set.
     */
    static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    /**
     * WEP is checked before PSK, so a string containing both is WEP; "[WPA2-PSK-CCMP][ESS]" gives
     * SECURITY_PSK.
     */
    static int getSecurity(ScanResult result) {
        Log.d("wifi", result.SSID + " " + result.capabilities);
        Log.v("AP", "AP:" + result.capabilities);
        if (result.capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (result.capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (result.capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    /**
     * Returns the raw capability string that getWifiSecurity matches against.
     */
    static String getSecurityFull(ScanResult result) {
        Log.d("wifi", result.SSID + " " + result.capabilities);
        Log.v("AP", "AP:" + result.capabilities);

        return result.capabilities.toString();
    }

    @Override
    public void onDestroy() {
        CloseTCPClient();
        super.onDestroy();
    }

    /**
     * TCP is closed and the scan receiver unregistered before switching back, so no scan or TCP
     * callback reaches the fragment while it is paused.
     */
    @Override
    public void onPause() {
        ((AndroidNavigationTabsActivity) activity).closeTCP();
        if (mWifiScanReceiver != null) {
            ((AndroidNavigationTabsActivity) activity).unregisterReceiver(mWifiScanReceiver);
        }
        // Restores the network the phone was on before this screen took it over for the device.
        App.getInstance().reconnectToLastNetwork();
        super.onPause();
    }

    public void CloseTCPClient() {

    }

    /**
     * Starts the HTTP site-survey fetch on a new pool; GetListOfWifi's result replaces
     * wifiObjectList.
     */
    public void handleGetWifiViaHttp() {

        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
                maximumPoolSize);
        Executor threadPoolExecutor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                workQueue
        );
        new GetListOfWifi().executeOnExecutor(threadPoolExecutor);
    }

    /**
     * Reads an array stored as name_size plus one name_i entry per index; a missing size gives an
     * empty array and a missing entry gives null.
     */
    public String[] loadArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(arrayName + "_" + i, null);
        return array;
    }

    /**
     * Joins the device's network, opens TCP through the activity and, once connected, pushes the
     * selected SSID; if TCP never connects it retries with the fixed key. All waiting is done with
     * sleeps on a background thread.
     */
    private class ConnectToDeviceTask extends AsyncTask<Void,Void,Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((AndroidNavigationTabsActivity) activity).showProgressBar("Connecting to device please wait...");
            boolean enabled = isPoorNetworkAvoidanceEnabled(getActivity());
            // The 30 second result timer starts on the UI thread before the background work, so it
            // covers both connection and save.
            startSetComConfigTimer();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Log.d("wifiDana", "doInBackground - Dana: start");
            // Up to 15 one-second polls for the phone to be on Ssid; once it is, the TCP client is
            // started and up to 15 more seconds are spent waiting for the link.
            for (int i = 0; i < 15; i++) {
                if (isConnectedSSID(Ssid)) {
                    ((AndroidNavigationTabsActivity) activity).startTcpClient();
                    for (int count = 0; count < 15 ; count++) {
                        if (AndroidNavigationTabsActivity.m_TCPConnected) {
                            isReadyToSave = true;
                            break;
                        }
                        SystemClock.sleep(1000);
                    }
                    Log.d("wifiDana", "ConnectToDeviceTask doInBackground - Dana: true");
                    // Re-read after the wait so isReadyToSave reflects the final link state even
                    // when the inner loop timed out.
                    isReadyToSave = AndroidNavigationTabsActivity.m_TCPConnected;
                    break;
                }
                SystemClock.sleep(1000);
            }
            Boolean res;
            if (isReadyToSave) {
                saveConfiguration(isAuthNeeded);
                res = true;
            } else {
                // Second attempt with the fixed key; its return value is also isReadyToSave.
                res = connectToDeviceWithOlderVersion();
            }
            return res;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            // Only failure is reported here; the result of a save comes from the 30 second timer.
            if (!res)
                saveMsg.setText("Failed to connect to the device please try again");
            // Cleared so a later changeText cannot write until the next connect task sets it
            // again.
            isReadyToSave = false;
            isConnecting = true;

        }
    }

    /**
     * Fetches the unit's site-survey web page with Basic authentication and scrapes its table rows
     * into wifiObjectList, then rebuilds the spinner.
     */
    private class GetListOfWifi extends AsyncTask<Void, Void, String> {

        /**
         * Reads the entity in 4096-byte chunks until read returns 0 or -1, decoding each chunk
         * with the platform charset.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity)
                throws IllegalStateException, IOException {
            Log.d("getASCIIContentFromEntity", "getASCIIContentFromEntity: start");
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();

            int n = 1;
            while (n > 0) {

                byte[] b = new byte[4096];

                n = in.read(b);

                if (n > 0)
                    out.append(new String(b, 0, n));

            }
            return out.toString();

        }

        /**
         * Returns the page text, or null when the request throws; a null result makes
         * onPostExecute do nothing.
         */
        @Override
        protected String doInBackground(Void... params) {

            Log.d("doInBackground", "doInBackground: start");
            String IP = "192.168.200.1";
            String text = null;
            String wantedUrl = "http://" + IP + "/EN/site_survey.html";
            HttpUriRequest request = new HttpGet(wantedUrl);
            String credentials = "admin:admin";
            String base64EncodedCredentials = android.util.Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            request.addHeader("Authorization", "Basic " + base64EncodedCredentials);

            HttpClient httpclient = new DefaultHttpClient();
            try {
                // Execute HTTP GET request
                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();
                text = getASCIIContentFromEntity(entity);


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return text;

        }

        @Override
        protected void onPostExecute(String results) {

            if (results != null) {
                try {
                    // Takes the text after the second "table" token and splits it into rows on
                    // "<tr> <td>"; index 0 is skipped since it holds the text before the first
                    // row.
                    String[] separatedTr = results.split("table")[2].split("<tr> <td>");
                    wifiObjectList = new ArrayList<WifiInfo_obj>();
                    for (int i = 1; i < separatedTr.length; i++) {
                        String[] separatedOnObject = separatedTr[i].split("td");
                        // Each row split on "td" leaves cell text like ">Net</" at even indexes;
                        // substring(1) drops the ">" and the last two characters "</" are cut,
                        // giving "Net". SSID sits at index 2, signal 6, the two extra values 8 and
                        // 10, security 12.
                        String ssid = separatedOnObject[2].substring(1);
                        ssid = ssid.substring(0, ssid.length() - 2);
                        String security = separatedOnObject[12].substring(1);
                        security = security.substring(0, security.length() - 2);
                        String signal = separatedOnObject[6].substring(1);
                        signal = signal.substring(0, signal.length() - 2);
                        String value1 = separatedOnObject[8].substring(1);
                        value1 = value1.substring(0, value1.length() - 2);
                        String value2 = separatedOnObject[10].substring(1);
                        value2 = value2.substring(0, value2.length() - 2);
                        WifiInfo_obj wifiObj = new WifiInfo_obj();
                        wifiObj.ssid = ssid;
                        wifiObj.security = security;
                        wifiObj.signal = signal;
                        wifiObj.value1 = value1;
                        wifiObj.value2 = value2;
                        wifiObjectList.add(wifiObj);
                    }

                    // Any exception while parsing is swallowed before this point, so the spinner
                    // and progress bar keep their earlier state.
                    handleUnitWifi();
                    ((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Polls up to 30 times a second apart for the phone to join the selected SSID; device-prefixed
     * SSIDs always fail. Success marks the network as verified and enables Save.
     */
    private class VerifyConnectionTask extends AsyncTask<Void,Void,Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            Log.d("VerifyConnectionTask", "doInBackground - Dana: start");
            ((AndroidNavigationTabsActivity) activity).closeTCP();
            if (!Ssid.contains("HYDROCOM")) {
                for (int i =0;i<30;i++) {
                    if (isConnectedSSID(Ssid)) {
                        Log.d("wifiDana", "doInBackground - Dana: true");
                        return true;
                    }
                    SystemClock.sleep(1000);
                }
                return false;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            Log.d("VerifyConnectionTask", " post execute");
            ((AndroidNavigationTabsActivity) activity).hideProgressBar();
            if (res) {
                verifyLabel.setText("Verified");
                verifyLabel.setTextColor(Color.GREEN);
                saveBtn.setEnabled(true);
                int color = getResources().getColor(R.color.faceblue);
                saveBtn.setBackgroundColor(color);
            } else {
                verifyLabel.setText("not verified");
                verifyLabel.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Blocking GET with Basic authentication; returns the body with line breaks removed, "Did not
     * work!" when the entity has no stream, and "" when anything throws.
     */
    public static String GET(String url) {
        InputStream inputStream;
        String result = "";
        try {
            String credentials = "admin:admin";
            String base64EncodedCredentials = android.util.Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // make GET request to the given URL
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Authorization", "Basic " + base64EncodedCredentials);
            HttpResponse httpResponse = httpclient.execute(httpget);
            //receive a response
            inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Joins lines without their line breaks, e.g. "a\nb" becomes "ab", and closes the stream.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String result = "";
        String line = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }

    /**
     * True only when the supplicant is ASSOCIATED or COMPLETED and the current SSID, with
     * surrounding quotes removed, equals networkSSID exactly. Exceptions give false.
     */
    public boolean isConnectedSSID(String networkSSID) {
        Log.d("isConnectedSSID", "isConnectedSSID - Dana: start");
        try {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            SupplicantState state = wifiInfo.getSupplicantState();
            if (null != wifiInfo.getSSID() &&
                    (state == SupplicantState.ASSOCIATED || state == SupplicantState.COMPLETED)) {

                String curSSID = wifiInfo.getSSID();

                // A reported "\"MyNet\"" is cut to MyNet before comparing; an unquoted name is
                // compared as is.
                if (curSSID.length() > 0 && curSSID != null) {
                    // in newer android versions string is enclosed in quotes so
                    // remove them
                    if (curSSID.charAt(0) == '"') {
                        curSSID = curSSID.substring(1, curSSID.length() - 1);
                    }
                    // return true if we are connected to the correct WiFi
                    if (networkSSID.equals(curSSID)) {
                        return true;
                    }
                }
                // otherwise return false
                Log.d("isConnectedSSID", "return false");
                return false;
            } else {
                Log.d("isConnectedSSID", "wifiInfo.getSSID() null, return false");
            }
        } catch (Exception e) {
            Log.e("isConnectedSSID", "S: Error", e);
        }

        return false;
    }

    /**
     * Joins the spinner's network with the typed key and checks it in the background.
     */
    private void verifyConnection() {
        ((AndroidNavigationTabsActivity) activity).showProgressBar("Verifying Network Connection please wait...");
        saveMsg.setText("");
        Ssid = spinner_ssids.getSelectedItem().toString();
        // Set before newWayToConnectToWifi, since getWifiConfig reads mNetworkKey when building a
        // new configuration.
        mNetworkKey = password_editText.getText().toString();
        // The key is handed to App before the network change so onPause's reconnect has something
        // to return to.
        App.getInstance().saveLastNetwork(mNetworkKey);
        App.getInstance().removeNetwork();
        newWayToConnectToWifi();
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
                maximumPoolSize);
        Executor threadPoolExecutor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                workQueue
        );
        new VerifyConnectionTask().executeOnExecutor(threadPoolExecutor);
    }

    /**
     * Ticks four times over time ms, e.g. 20000 gives a tick every 5000 ms; the progress bar is
     * hidden as soon as Wi-Fi reports connected, and a toast is shown if it never does.
     */
    private void startProgressBarTimer(long time) {
        CountDownTimer progressTimer = new CountDownTimer(time, time / 4) {

            @Override
            public void onTick(long l) {
                if (isConnected(activity)) {
                    ((AndroidNavigationTabsActivity) activity).hideProgressBar();
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isConnected(activity)) {
                    ((AndroidNavigationTabsActivity) activity).hideProgressBar();
                    this.cancel();
                } else
                    ((AndroidNavigationTabsActivity) activity).showToast("could verify the connection please check your settings and try again");
            }
        };
        progressTimer.start();
    }

    /**
     * When not yet on Ssid, finds or creates a configuration for it and enables it; when already
     * on Ssid, records the network ID, gateway and device ID in the activity and preferences.
     * Errors in the first branch are only logged. Always returns false.
     */
    private Boolean newWayToConnectToWifi() {

        if (!isConnectedSSID(Ssid)) {
            try {
                WifiManager wifiManager = (WifiManager) activity
                        .getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);

                int networkId = -1;

                WifiConfiguration wc = new WifiConfiguration();
                wc.SSID = Ssid;
                List<WifiConfiguration> configs = wifiManager
                        .getConfiguredNetworks();
                // Reuses a saved configuration whose SSID matches Ssid ignoring case, keeping its
                // network ID.
                for (WifiConfiguration config : configs) {
                    if (config.SSID != null
                            && config.SSID
                            .equalsIgnoreCase(wc.SSID)) {
                        wc = config;
                        networkId = config.networkId;
                        break;
                    }
                }

                // No saved match: a new configuration is built from the scan security and
                // mNetworkKey; updateNetwork is tried first and addNetwork used when it returns
                // -1.
                if (networkId == -1) {
                    wc = getWifiConfig(wc, Ssid);
                    networkId = wifiManager.updateNetwork(wc);
                    if (networkId == -1) {
                        networkId = wifiManager.addNetwork(wc);
                    }
                }
                // Passing true asks the system to disable other networks so this one is chosen.
                wifiManager.enableNetwork(networkId, true);

                if (wifiManager.isWifiEnabled()) {
                    // WIFI is enabled: check it is already connected
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState())
                            == NetworkInfo.DetailedState.CONNECTED) {

                        int curNetId = wifiInfo.getNetworkId();
                        // When the phone is still connected elsewhere, that network is enabled
                        // again without disabling others.
                        if (curNetId != -1 && curNetId != networkId) {
                            wifiManager.enableNetwork(curNetId, false);
                        }
                    } else {
                        // Not connected: connect it up!
                        int curNetId = wifiInfo.getNetworkId();
                        // With no current network, Wi-Fi is cycled off and on and the
                        // configuration added and enabled again.
                        if (curNetId == -1) {
                            wifiManager.setWifiEnabled(false);
                            wifiManager.setWifiEnabled(true);
                            curNetId = wifiManager.addNetwork(wc);
                            wifiManager.enableNetwork(curNetId, true);
                        }
                    }
                } else {
                    // Wi-Fi reported off after enabling: it is cycled off and on.
                    wifiManager.setWifiEnabled(false);
                    wifiManager.setWifiEnabled(true);
                }
            } catch (Exception e) {
                Log.e("WIFI", "S: Error", e);
            }
        } else {
            wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            ((AndroidNavigationTabsActivity) activity).networkId = networkId;
            Log.d(TAG, "SSID:" + info.getSSID());

            // get gateway //

            wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            // Getting Dhcp info from router through wifi manager
            dhcpInfo = wifi.getDhcpInfo();
            // DHCP gives the gateway as an int in low-byte-first order; fixIp turns it into dotted
            // text for the activity.
            AndroidNavigationTabsActivity.gateway = fixIp(dhcpInfo.gateway);
            Log.d(TAG, "GatewayAfter:" + AndroidNavigationTabsActivity.gateway);

            SharedPreferences sp2 = activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor mEdit2 = sp2.edit();

            // In simulation mode the stored deviceID preference is left as it was.
            Boolean simultion = sp2.getBoolean("ActiveSimulation", false);
            if (!simultion) {
                mEdit2.putString("deviceID", getDeviceID(info.getSSID()));
            }

            mEdit2.commit();

            WifiMonitor mWifiMonitor = new WifiMonitor();

            IntentFilter intentFilter = new IntentFilter();

            intentFilter
                    .addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);

            intentFilter
                    .addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);

            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

            AndroidNavigationTabsActivity.isConnceted = true;
            AndroidNavigationTabsActivity.SecondCleanLogin = true;
            // Keeps only digits, e.g. a name ending in "1234" gives "1234", which becomes the
            // activity's device ID and its "Disconnect 1234" status text.
            String SSDnumberOnly = Ssid.replaceAll("[^0-9]", "");

            AndroidNavigationTabsActivity.connectStatus = "Disconnect " + SSDnumberOnly;
            ((AndroidNavigationTabsActivity) activity).setDeviceID(SSDnumberOnly);
        }

        return false;
    }

    /**
     * Fills wc from the scan security of ssid and mNetworkKey. A -1 code matches no case, so no
     * key management is set; every path then quotes the SSID, marks the entry disabled and sets
     * priority 40.
     */
    private WifiConfiguration getWifiConfig(WifiConfiguration wc, String ssid) {
        int security = getWifiSecurity(wifiScanResultMap.get(ssid));
        switch (security) {
            case ConfigComClass.AQUA_WIFI_SECURITY_OPEN: //public
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case ConfigComClass.AQUA_WIFI_SECURITY_WEP: //wep
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                // A hex key of 10, 26 or 58 hex digits is stored raw; anything else is wrapped in
                // quotes as an ASCII key.
                if (isHexWepKey(mNetworkKey)) {
                    wc.wepKeys[0] = mNetworkKey;
                } else {
                    wc.wepKeys[0] = "\"".concat(mNetworkKey).concat("\"");
                }
                wc.wepTxKeyIndex = 0;
                break;
            case ConfigComClass.AQUA_WIFI_SECURITY_WPAPSK_TKIP:
            case ConfigComClass.AQUA_WIFI_SECURITY_WPAPSK_AES:
            case ConfigComClass.AQUA_WIFI_SECURITY_WPA2PSK_TKIP:
            case ConfigComClass.AQUA_WIFI_SECURITY_WPA2PSK_AES:
                wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                // PSK is always stored quoted, i.e. as a passphrase.
                wc.preSharedKey = "\"".concat(mNetworkKey).concat("\"");
                break;
        }

        wc.SSID = "\"".concat(ssid).concat("\"");
        wc.status = WifiConfiguration.Status.DISABLED;
        wc.priority = 40;
        return wc;
    }

    private String fixIp(int gateway) {
        int ip = gateway;
        String gateWay = "";
        String tempGateWay[] = new String[4];
        int octet;
        for (int i = 0; i < 4; i++) {
            octet = ip & 0xFF;
            if (i != 0)
                tempGateWay[i] = "." + octet;
            else
                tempGateWay[i] = Integer.toString(octet);
            gateWay = "." + octet + gateWay;
            ip >>= 8;
        }

        gateWay = gateWay.substring(1);
        String finalGateWay = tempGateWay[0] + tempGateWay[1] + tempGateWay[2] + tempGateWay[3];
        Log.d("wifiDana", "GatewayAfterFix:" + finalGateWay);
        return finalGateWay;
    }

    /**
     * Returns only the digits of ssid in order, e.g. "\"AB12C3\"" gives "123"; no digits gives "".
     */
    private String getDeviceID(String ssid) {
        String tempHolder = "";
        for (char c : ssid.toCharArray()) {
            if (Character.isDigit(c))
                tempHolder = tempHolder + c;

        }

        if (tempHolder == "")
            tempHolder = "";

        return tempHolder;
    }

    /**
     * True only when the Wi-Fi NetworkInfo reports connected; a null manager, null info or an
     * exception gives false.
     */
    private static boolean isConnected(Context activity) {
        boolean connected = false;
        //----check wifi connection-----//
        try {
            Log.d("isConnected - settings", "isConnected start");
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (ni != null) {
                    connected = ni.isConnected();
                }

            }
        } catch (Exception ex) {
            Log.d("Function -isConnected", "Exception : " + ex);
        }
        return connected;
    }
    /**
     * Handles scan-result broadcasts only while isScanNeeded is set: rebuilds wifiObjectList and
     * wifiScanResultMap, stops the scan timer and refreshes the spinner.
     */
    private BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        WifiManager wManager;

        @Override
        public void onReceive(Context c, Intent intent) {
            wManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

            if (isScanNeeded) {

                List<ScanResult> scanResults = wManager.getScanResults();
                if (wifiObjectList == null) {
                    wifiObjectList = new ArrayList<WifiInfo_obj>();
                }
                // Both collections are cleared first so networks gone since the last scan are
                // dropped.
                wifiScanResultMap.clear();
                wifiObjectList.clear();
                Set<String> uniqueSsids = new HashSet<>();
                for (ScanResult scanResult : scanResults) {
                    // Duplicate SSIDs from several access points keep only the first ScanResult in
                    // the list order.
                    if (!uniqueSsids.contains(scanResult.SSID)) {
                        WifiInfo_obj wifiObj = new WifiInfo_obj();
                        WifiInfo wifiInfo = wManager.getConnectionInfo();
                        wifiObj.ssid = scanResult.SSID;
                        wifiObj.security = scanResult.capabilities;
                        Log.d("scan receiver ssid:", scanResult.SSID);
                        wifiObjectList.add(wifiObj);
                        wifiScanResultMap.put(scanResult.SSID, scanResult);
                        uniqueSsids.add(scanResult.SSID);
                    }
                }
                ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).hideProgressBar();
                // Cancelling the Timer here stops the 10 second fallback, and elapsed is reset for
                // the next scan.
                if (mScanTimer != null) {
                    mScanTimer.cancel();
                    elapsed = 0;
                }
                handleUnitWifi();
            }
        }
    };


    /**
     * Same scan start as onResume, but without re-registering the receiver or resetting the save
     * state.
     */
    public void startWifiScan() {
        ((AndroidNavigationTabsActivity) getActivity()).showProgressBar("getting Wifi list");
        isScanNeeded = true;
        if (wifi.isWifiEnabled()) {
            startScanTimer();
            wifi.startScan();
        } else {
            ((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();
            ((AndroidNavigationTabsActivity) getActivity()).showToast("Wifi is off please enable it");
            saveMsg.setText("Wifi is off please switch it on");
        }

    }

    /**
     * Single 30 second watcher, polled every second, for the activity's isSetComConfigSuccess
     * flag; a previous watcher is cancelled first so only one reports.
     */
    public void startSetComConfigTimer() {
        ((AndroidNavigationTabsActivity) activity).isSetComConfigSuccess = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                // On success onFinish is called right away, which reports success, clears requests
                // and cancels the timer.
                if (((AndroidNavigationTabsActivity) activity).isSetComConfigSuccess) {
                    saveMsg.setText("Changes were saved, you need to restart the unit for them to take effect");
                    ((AndroidNavigationTabsActivity) activity).hideProgressBar();
                    ((AndroidNavigationTabsActivity) activity).isSetComConfigSuccess = false;
                    // Kept in isSuccess because the activity flag is cleared just before onFinish
                    // checks it.
                    isSuccess = true;
                    isReadyToSave = false;

                    mTimer.onFinish();
                }
            }

            @Override
            public void onFinish() {
                Log.d("set com config timer", "finish");
                // Success is reported if either flag is set; otherwise the full 30 seconds passed
                // without confirmation.
                if (((AndroidNavigationTabsActivity) activity).isSetComConfigSuccess || isSuccess) {
                    saveMsg.setText("Changes were saved, you need to restart the unit for them to take effect");
                    ((AndroidNavigationTabsActivity) activity).isSetComConfigSuccess = false;
                    isSuccess = false;
                } else {
                    saveMsg.setText("Changes were not saved, please try again");
                }

                isConnecting = false;
                isReadyToSave = false;
                ((AndroidNavigationTabsActivity) activity).hideProgressBar();
                ((AndroidNavigationTabsActivity) activity).clearRequests();
                // Stops further ticks when onFinish was called early from onTick.
                mTimer.cancel();
            }
        };
        mTimer.start();
    }

    /**
     * Second connection attempt with the fixed key: up to 6 one-second polls for the network, then
     * up to 5 half-second polls for TCP, about 8.5 s at most. Saves only when TCP connected.
     */
    private boolean connectToDeviceWithOlderVersion() {
        Log.d("checkdevice connection:", "start");
        mNetworkKey = m_NetworkKey;
        newWayToConnectToWifi();
        for (int i = 0; i < 6; i++) {
            if (isConnectedSSID(Ssid)) {
                Log.d("checkdevice connection:", "true");
                ((AndroidNavigationTabsActivity) activity).startTcpClient();
                for (int count = 0; count < 5; count++) {
                    if (AndroidNavigationTabsActivity.m_TCPConnected) {
                        isReadyToSave = true;
                        break;
                    }
                    SystemClock.sleep(500);
                }
                break;
            }
            SystemClock.sleep(1000);
        }
        Log.d("checkdevice connection:", String.valueOf(isReadyToSave));
        if (isReadyToSave) {
            saveConfiguration(isAuthNeeded);
        }
        return isReadyToSave;
    }

    /**
     * Runs on the connect task's thread. Queues the optional authentication request and a
     * get-config request, checks security and key, then waits for the activity to hold a ComConfig
     * and writes the chosen SSID, key and security into it through changeText.
     */
    private void saveConfiguration(boolean isAuthNeeded) {
        ((AndroidNavigationTabsActivity) activity).showProgressBar("saving new wifi settings to device please wait...");

        if (isAuthNeeded) {
            Log.d("authenticating name:", ((AndroidNavigationTabsActivity) activity).mDevice.apUserName);
            // SendAPAuthentication fills this 64-byte buffer and returns the length to send.
            byte[] authMsg = new byte[64];
            short numOfBytes = AndroidNavigationTabsActivity.m_TCPCommand.SendAPAuthentication(authMsg);
            TcpRequest authReq = new TcpRequest(authMsg, numOfBytes);
            ((AndroidNavigationTabsActivity) activity).addTcpRequest(authReq);
        }

        byte[] msg = new byte[384];
        // 65535 is 0xFFFF, every bit of a 16-bit mask set.
        int bitmap = 65535;
        short numBytes = AndroidNavigationTabsActivity.m_TCPCommand.SendGetComConfig(msg, bitmap);
        TcpRequest getComReq = new TcpRequest(msg, numBytes);
        ((AndroidNavigationTabsActivity) activity).addTcpRequest(getComReq);

        boolean allowToSave = true;

        // The lookup runs only if Ssid is in the scan list, and then uses the spinner's selected
        // SSID; otherwise security keeps whatever value it already had.
        for (int j = 0; j < wifiObjectList.size(); j++) {
            if (wifiObjectList.get(j).ssid.equals(Ssid)) {
                String clientSsid = spinner_ssids.getSelectedItem().toString();
                security = getWifiSecurity(wifiScanResultMap.get(clientSsid));
                break;
            }
        }
        if (security == -1) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    saveMsg.setText("Problem has occurred with wifi security");
                }
            });
            allowToSave = false;
        }
        // Codes above 1 are the WPA and WPA2 variants, which need a key.
        if (security > 1 && password_editText.getText().toString().length() == 0) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    saveMsg.setText("Please insert password key for your WIFI");
                }
            });
            allowToSave = false;
        }
        if (allowToSave) {
            Log.d("check com config:", "start loop");
            // Waits up to 100 × 100 ms = 10 s for the activity to hold a config; if none appears
            // nothing is written and the timer later reports failure.
            for (int k = 0; k < 100; k++) {
                m_ComConfig = ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).getmConifgComm();
                if (m_ComConfig == null) {
                    SystemClock.sleep(100);
                } else {
                    m_ComConfig.ClientSSID = spinner_ssids.getSelectedItem().toString();
                    m_ComConfig.ClientKEY = password_editText.getText().toString();
                    m_ComConfig.ClientSecurity = (byte) security;
                    // An advanced value overrides the unit's Enables, e.g. mEnables 200 casts to
                    // byte -56, is written as "-56" and parsed back to the same bit pattern 0xC8.
                    changeText(14, Byte.toString(mEnables == -1 ? m_ComConfig.Enables : (byte) mEnables), activity);
                    return;
                }
            }
        }
    }

    /**
     * Stored until the next automatic save reads it; onResume resets it to -1.
     */
    @Override
    public void onSaved(int enables) {
        mEnables = enables;
    }

    /**
     * Reads the poor-network-avoidance setting from Settings.Global on API 17+ or Settings.Secure
     * on API 15 and 16; below that it returns false.
     */
    public static boolean isPoorNetworkAvoidanceEnabled(Context ctx) {
        Log.d("check if auto switch:", "start");
        ContentResolver cr = ctx.getContentResolver();

        int result = -1;
        boolean enabled;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = Settings.Global.getInt(cr, "wifi_watchdog_poor_network_test_enabled", -1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            result = Settings.Secure.getInt(cr, "wifi_watchdog_poor_network_test_enabled", -1);
        } else {
            Log.d("check if auto switch:", "false");
            return false;
        }

        // A stored value of 1 means on; any other stored value means off.
        if (result != -1) {// Setting has been found in provider
            if (result == 1)
                enabled = true;
            else
                enabled = false;
            Log.d("check if auto switch:", String.valueOf(enabled));

        } else {// Setting not found in provider so read default value fallback
            // in android 4.2 and above

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    // Setting absent on API 17+: the default is read by reflection, and any
                    // failure counts as off.
                    Class<?> clazz = Class.forName("android.net.wifi.WifiWatchdogStateMachine");
                    Field defValue = clazz.getField("DEFAULT_POOR_NETWORK_AVOIDANCE_ENABLED");
                    if (!defValue.isAccessible())
                        defValue.setAccessible(true);
                    Log.d("check if auto switch:", String.valueOf(defValue.getBoolean(null)));
                    enabled = defValue.getBoolean(null);

                } catch (IllegalAccessException e) {
                    Log.d("check if auto switch:", "false");
                    enabled = false;
                } catch (NoSuchFieldException e) {
                    Log.d("check if auto switch:", "false");
                    enabled = false;
                } catch (ClassNotFoundException e) {
                    Log.d("check if auto switch:", "false");
                    enabled = false;
                } catch (IllegalArgumentException e) {
                    Log.d("check if auto switch:", "false");
                    enabled = false;
                }
            } else {
                // Setting absent below API 17 counts as on.
                Log.d("check if auto switch:", "true");
                enabled = true;
            }
        }

        return enabled;

    }

    /**
     * True only for 10, 26 or 58 characters that are all hex digits of either case, e.g.
     * "0123456789" is hex but "abcde" fails on length.
     */
    private boolean isHexWepKey(String wepKey) {
        if (wepKey == null) {
            return false;
        }

        final int len = wepKey.length();

        // hex key lengths for WEP-40, WEP-104 and WEP-232
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            final char c = wepKey.charAt(i);

            if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F')) {
                return false;
            }
        }
        return true;
    }


}
