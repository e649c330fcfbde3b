package com.fennolio.Hydrocom;

/**
 * Holds a device communication configuration: transport, server, modem, fallback and Wi-Fi client
 * settings, plus byte constants for their codes. Field ids 0 to 11 are bit positions, and
 * AQUA_COM_CONFIG_FIELD_ALL_MASK combines all twelve. The AQUA_COM_ENABLE_* masks are bits within
 * Enables. Copy duplicates every instance field.
 */
class ConfigComClass {
	
	
	/**
	 * These are length limits for the client SSID and key text.
	 */
	public static final byte AQUA_SSID_LENGTH = 32;
	public static final byte AQUA_KEY_LENGTH = 63;
	
	/**
	 * Each field id is used as a shift count when ALL_MASK is built, so the ids must stay distinct
	 * and no greater than 14 to fit the short mask without reaching its sign bit.
	 */
	public static  final byte AQUA_COM_CONFIG_FIELD_TRANSPORT_MODE  =0;
	public static final  byte AQUA_COM_CONFIG_FIELD_UDP_SERVER_ACK 	=1;
			
	public static  final byte AQUA_COM_CONFIG_FIELD_SERVER_KEEP_ALIVE=2;
	public static final byte AQUA_COM_CONFIG_FIELD_SERVER_IP      	=3;
	public static  final byte AQUA_COM_CONFIG_FIELD_SERVER_PORT    	=4;
	public static final  byte AQUA_COM_CONFIG_FIELD_DEVICE_ID      	=5;
	public static  final byte AQUA_COM_CONFIG_FIELD_MODEM_MODE     	=6;
	public static final byte AQUA_COM_CONFIG_FIELD_TIME_DIFF       	=7;
	public static  final byte AQUA_COM_CONFIG_FIELD_CONNECT_LIMITS  	=8;
	public static final byte  AQUA_COM_CONFIG_FIELD_FALLBACK_URL     	=9;
	public static  final byte AQUA_COM_CONFIG_FIELD_WIFI            	=10;
	public static final byte  AQUA_COM_CONFIG_FIELD_ENABLES         	=11;
	/**
	 * Setting bits 0 through 11 gives 0x0FFF, which is 4095.
	 */
	public static final short  AQUA_COM_CONFIG_FIELD_ALL_MASK         	=  (	(short)(1<<AQUA_COM_CONFIG_FIELD_TRANSPORT_MODE)    |  
																		(short)(1<<AQUA_COM_CONFIG_FIELD_UDP_SERVER_ACK) 		|
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_SERVER_KEEP_ALIVE)  |
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_SERVER_IP)          |
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_SERVER_PORT)        |
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_DEVICE_ID)          |
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_MODEM_MODE)         |
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_TIME_DIFF)          |
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_CONNECT_LIMITS)     |
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_FALLBACK_URL)       |
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_WIFI)               |
			                                                      		(short)(1<<AQUA_COM_CONFIG_FIELD_ENABLES)            );
	                                                                        
	

	  /**
	   * These transport codes are the values that iTransportMode is meant to hold.
	   */
	  public static final byte AQUA_TRANSPORT_TCP =0;
	  public static final byte AQUA_TRANSPORT_UDP =1;
	  
	  public static final byte AQUA_WIFI_SECURITY_OPEN=0;
	  public static final byte AQUA_WIFI_SECURITY_WEP=1;
	  public static final byte AQUA_WIFI_SECURITY_WPAPSK_TKIP=2;
	  public static final byte AQUA_WIFI_SECURITY_WPAPSK_AES=3;
	  public static final byte AQUA_WIFI_SECURITY_WPA2PSK_TKIP=4;
	  public static final byte AQUA_WIFI_SECURITY_WPA2PSK_AES=5;
	  
	 public static final byte AQUA_MODEM_MODE_NORMAL         = 0;  
	  public static final byte AQUA_MODEM_MODE_SMS_NORMAL     = 1;
	  public static final byte AQUA_MODEM_MODE_SMS_ONE_TRY    = 2;
	  public static final byte AQUA_MODEM_MODE_NEVER_CONNECT  = 3;


         
	/**
	 * Its name and short type match the field-id bit positions above, but nothing shown here reads
	 * it.
	 */
	short     bitmap;
	int          DeviceID;
	int          lServerIP;
	/**
	 * Java char is an unsigned 16-bit value, so these fields hold 0 to 65535, enough for any TCP
	 * or UDP port number.
	 */
	char          iServerPort;
	char         iUDPServerAck;
	char          iKeepAliveSec;
	byte           iConnectionMode;
	byte           iTransportMode;
	byte           iModemMode;
	short          iSetClockMinDiff;
	short          server_connect_min;
	short          max_hourly_connects;
	byte           err;
	char           FallbackPort;
	short         TriesTillFallback;
	String  FallbackURL;
	byte  Enables;  /*AQUA_COM_ENABLE_* bits.*/
	
	String ClientSSID;
	String ClientKEY;
	byte ClientSecurity;

	 /**
	  * These are single bits in Enables. For example, Enables 0x18 sets both the Wi-Fi bit (8) and
	  * the Wi-Fi default bit (0x10).
	  */
	 public static final byte  AQUA_COM_ENABLE_MODEM_MASK      =1;
	 public static final byte  AQUA_COM_ENABLE_RF_MASTER_MASK  =2; 
	 public static final byte  AQUA_COM_ENABLE_WIFI_MASK      	=8;
	 public static final byte  AQUA_COM_ENABLE_ETHERNET_MASK   =4; 
	 public static final byte  AQUA_COM_ENABLE_WIFI_DEFAULT_MASK   =0x10; 
	 
	 /**
	  * These are the two states of the 0x10 bit. When it is set the value equals STA, and when it
	  * is clear it equals APN, which is 0.
	  */
	 public static final byte  AQUA_COM_ENABLE_WIFI_DEFAULT_STA   =0x10; 
	 public static final byte  AQUA_COM_ENABLE_WIFI_DEFAULT_APN   =0; 
	 
	/**
	 * Primitive fields are copied by value. The String fields share the same references, which is
	 * enough because Strings cannot be changed.
	 */
	public ConfigComClass Copy ()
	{
		ConfigComClass copy =new ConfigComClass();
		copy.bitmap=this.bitmap;
		copy.DeviceID=this. DeviceID; 
		copy.lServerIP=this.lServerIP;          
		copy.iServerPort= this.iServerPort;      
		copy.iUDPServerAck=this.iUDPServerAck;    
		copy.iKeepAliveSec=this.iKeepAliveSec;
		copy.iConnectionMode=this.iConnectionMode;
		copy.iTransportMode= this.iTransportMode;
		copy.iModemMode=this.iModemMode;
		copy.iSetClockMinDiff=this.iSetClockMinDiff;
		copy.server_connect_min= this.server_connect_min; 
		copy.max_hourly_connects=this.max_hourly_connects;
		copy.err=this.err;
		copy.FallbackPort=this.FallbackPort;
		copy.TriesTillFallback=this.TriesTillFallback;
		copy.FallbackURL=this.FallbackURL;
		copy.Enables=this.Enables;
		
		
		copy.ClientSSID=this.ClientSSID;
		copy.ClientKEY=this.ClientKEY;
		copy.ClientSecurity=this.ClientSecurity;
		
		
		return copy;
	}
	
}
