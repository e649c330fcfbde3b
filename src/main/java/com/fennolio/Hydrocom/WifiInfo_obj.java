/*
 * Holds five strings describing one Wi-Fi network. They are set either by the full constructor or
 * by assigning the public fields after using the empty constructor.
 */
package com.fennolio.Hydrocom;

public class WifiInfo_obj {

	
	public String ssid;
	public String security;
	public String signal;
	public String value1;
	public String value2;

    public WifiInfo_obj(String ssid,String security,String signal,String value1,String value2){
        this.ssid = ssid;
        
        this.security = security;
        this.signal = signal;
        this.value1 = value1;
        this.value2 = value2;
    }

    // Empty constructor
    public WifiInfo_obj(){
        
    }

}
