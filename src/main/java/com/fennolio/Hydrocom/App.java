/*
 * Application subclass that stores itself in a static field on creation, so other code can reach
 * it through getInstance. It also holds a Wi-Fi configuration and network id so the app can
 * reconnect later. saveLastNetwork must run first to capture a configuration;
 * reconnectToLastNetwork then updates or adds it and connects. removeNetwork disconnects from the
 * current network and deletes it.
 */
package com.fennolio.Hydrocom;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Iterator;
import java.util.List;

public class App extends Application {

    public static App instance;
    /**
     * Set only by saveLastNetwork; while it is null, reconnectToLastNetwork does nothing.
     */
    private WifiConfiguration mWifiConf;
    private int lastNetwork=-1;
    private boolean isInternetAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        

        instance = this;
    }

    public static App getInstance() {
        return instance;
    }


    public int getLastNetwork() {
		return lastNetwork;
	}


	public void setLastNetwork(int lastNetwork) {
		this.lastNetwork = lastNetwork;
	}


	public void removeNetwork() {
	   
    	WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiManager reports -1 when no network is connected, and that case is skipped.
        int networkId=wifiManager.getConnectionInfo().getNetworkId();

        if(networkId!=-1) {
            wifiManager.disconnect();
            wifiManager.removeNetwork(networkId);
            wifiManager.saveConfiguration();
        }

		
	}



	public void reconnectToLastNetwork() {

		WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		
		if(mWifiConf!=null) {
			// updateNetwork returns -1 when the configuration cannot be updated, for example when
			// it is not stored; addNetwork is then tried. If both return -1, nothing changes.
			int networkID=wifiManager.updateNetwork(mWifiConf);
			if(networkID==-1) {
				networkID= wifiManager.addNetwork(mWifiConf);

			}

			if(networkID!=-1) {
				lastNetwork=networkID;
				wifiManager.disconnect();
				// Passing true disables other configured networks, so the device tries only this
				// one.
				wifiManager.enableNetwork(lastNetwork,true);
			}
			
			
		}

		
	}
	
    /**
     * Finds the stored configuration whose SSID equals the current connection's SSID. It sets its
     * preSharedKey to the given key wrapped in double quotes and keeps it for reconnecting. If
     * several entries match, the last one wins.
     */
    public void saveLastNetwork(String key) {
    	
    	WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		WifiInfo info=wifiManager.getConnectionInfo();

		List<WifiConfiguration> configurations=wifiManager.getConfiguredNetworks();
		
    	if (configurations != null) {

			Iterator<WifiConfiguration> iterator = configurations.iterator();

			while (iterator.hasNext()) {

				WifiConfiguration conf = iterator.next();

				if (conf.SSID.equals(info.getSSID())) {

					// The quotes mark the key as a passphrase rather than a hex key; for example,
					// key abc becomes "abc".
					conf.preSharedKey = "\"".concat(key).concat("\"");
					mWifiConf=conf;


				}
			}
    	}
 
	}


    public boolean isInternetAvailable() {
		return isInternetAvailable;
	}


	public void setIsInternetAvailable(boolean isInternetAvailable) {
		this.isInternetAvailable = isInternetAvailable;
	}
    
    
    
}
