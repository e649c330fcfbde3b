package com.fennolio.Hydrocom;

class AlertTrigClass
{
	
 	// masks for trig bits used as outputs
    public final static byte AQUA_ALERT_VALVE1_TURN_ON = (0x01);
    /**
     * Output and input masks reuse the same bit values. For example, 0x01 means valve 1 on as an
     * output and FM1 over quota as an input, so always check which byte is being tested.
     */
    public final static byte AQUA_ALERT_VALVE2_TURN_ON = (0x02);
    public final static byte AQUA_ALERT_RELAY1_TURN_ON = (byte)(0x04);
    public final static byte AQUA_ALERT_RELAY2_TURN_ON = (byte)(0x08);
    public final static byte AQUA_ALERT_VALVE1_TURN_OFF = (byte)(0x10);
    public final static byte AQUA_ALERT_VALVE2_TURN_OFF = (byte)(0x20);
    public final static byte AQUA_ALERT_RELAY1_TURN_OFF = (byte)(0x40);
    /**
     * (byte)0x80 is -128. Widening it to int gives 0xFFFFFF80, so mask the value with 0xFF before
     * comparing it to a widened field.
     */
    public final static byte AQUA_ALERT_RELAY2_TURN_OFF = (byte)(0x80) ;
    // masks for trig bits used as inputs
    public final static byte AQUA_ALERT_FM1_OVER_QUOTA_MASK = (byte)(0x01);
    /**
     * FM bits are interleaved: FM1 uses 0x01 and 0x04, and FM2 uses 0x02 and 0x08.
     */
    public final static byte AQUA_ALERT_FM1_CRITICAL_MASK = (byte)(0x04);
    public final static byte AQUA_ALERT_FM2_OVER_QUOTA_MASK = (byte)(0x02);
    public final static byte AQUA_ALERT_FM2_CRITICAL_MASK = (byte)(0x08);
    // masks for trig bitfield
    public final static short AQUA_ALERT_VERSIONS_CHANGED_MASK = (0x0008);
    public final static short AQUA_ALERT_WATCHDOG_MASK         = (0x0004);
    public final static short AQUA_ALERT_CONFIG_ERROR_MASK     = (0x0002);
    public final static short AQUA_ALERT_LOCAL_SENSOR_DN_MASK  = (0x0400);
    public final static short AQUA_ALERT_LOCAL_SENSOR_UP_MASK  = (0x0200);
    public final static short AQUA_ALERT_LO_BATTERY_MASK       = (0x0100);
    public final static short AQUA_ALERT_URL_USED_MASK         = (0x1000);
    /**
     * This is bit 0x8000, written as -32768 because 0x8000 does not fit in a short without a cast.
     * It sign-extends when widened, just like the byte masks.
     */
    public final static short AQUA_ALERT_SCHD2_ACT_MASK        = (-32768);
    public final static short AQUA_ALERT_SCHD1_ACT_MASK        = (0x4000);
    public final static short AQUA_ALERT_POWER_OUTAGE_MASK     = (0x2000);
    public final static short AQUA_ALERT_RESET_MASK            = (0x0001);
    public final static short AQUA_ALERT_MASTER_ERROR_MASK     = (0x0010);
    public final static short AQUA_ALERT_USER_TEST_MASK        = (0x0020);
    public final static short AQUA_ALERT_VALVE1_FAIL_MASK      = (0x0040);
    public final static short AQUA_ALERT_VALVE2_FAIL_MASK      = (0x0080);
    public final static short AQUA_ALERT_DIGITAL_INPUT_MASK    = (0x0800);
    
    /**
     * Covers bits 0 to 26, which is 27 bits. 2^27 - 1 = 0x07FFFFFF, ending at
     * AQUA_ALERT_STATE_FM2_BIT.
     */
    public final static int AQUA_ALERT_STATE_ALL_MASK = 0x07FFFFFF;
    
    /**
     * These are bit positions, not masks; the mask is 1 << bit. For example, FM_BIT 1 gives 0x2
     * and FM2_BIT 26 gives 0x04000000.
     */
    public final static byte AQUA_ALERT_STATE_TRIG_GENERAL_BIT = 0;
    public final static byte AQUA_ALERT_STATE_TRIG_FM_BIT = 1;
    public final static byte AQUA_ALERT_STATE_TRIG_RELAYS_VALVES_BIT = 2;
    public final static byte AQUA_ALERT_STATE_TRIG_SENSORS_LO_TEMP_BIT = 3;
    public final static byte AQUA_ALERT_STATE_TRIG_SENSORS_HI_TEMP_BIT = 4;
    public final static byte AQUA_ALERT_STATE_TRIG_SENSORS_LO_ANA_BIT = 5;
    public final static byte AQUA_ALERT_STATE_TRIG_SENSORS_HI_ANA_BIT = 6;
    public final static byte AQUA_ALERT_STATE_TRIG_SENSORS_DIN_BIT = 7;
    public final static byte AQUA_ALERT_STATE_TRIG_SENSORS_LO_BAT_BIT = 8;
    public final static byte AQUA_ALERT_STATE_TRIG_SENSORS_NO_RECEP_BIT = 9;
    public final static byte AQUA_ALERT_STATE_TRIG_SENSOR_BUTTON_BIT = 10;
    /**
     * Bits 11 to 23 are reserved placeholders. They keep positions 24 to 26 fixed, so none may be
     * removed without shifting those.
     */
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED11_BIT = 11;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED12_BIT = 12;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED13_BIT = 13;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED14_BIT = 14;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED15_BIT = 15;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED16_BIT = 16;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED17_BIT = 17;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED18_BIT = 18;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED19_BIT = 19;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED20_BIT = 20;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED21_BIT = 21;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED22_BIT = 22;
    public final static byte AQUA_ALERT_STATE_TRIG_NOTUSED23_BIT = 23;
    public final static byte AQUA_ALERT_STATE_RELAYS_VALVES_BIT = 24;
    public final static byte AQUA_ALERT_STATE_FM1_BIT = 25;
    public final static byte AQUA_ALERT_STATE_FM2_BIT = 26;
	
	AlertTrigClass()
	{
	}
	
	int general;			// bit flags; 1-bit indicates respective condition has occured
	/**
	 * char is Java's unsigned 16-bit type, so these masks hold one bit for each of up to 16
	 * sensors with no sign extension.
	 */
	char sensor_lo_temp;	// bit mask of sensors indicating low temperature
	char sensor_hi_temp;	// bit mask of sensors indicating high temperature
	char sensor_lo_ana;		// bit mask of sensors indicating low analog (level) value
	char sensor_hi_ana;		// bit mask of sensors indicating high analog (level) value
	char sensor_lo_bat;		// bit mask of sensors indicating low battery
	char sensor_no_recep;	// bit mask of sensors not being received
	char sensor_button;		// bit mask of sensors detecting user button pressed
	char sensor_din;		// bit mask of sensors detecting digital input pin state high
	byte fm_quota;			// bit mask of flowmeters exceeding quota
	byte valves_relay;		// bit mask of relays and valves triggered without application override
    /**
     * Every field is primitive, so a field-by-field copy yields a fully independent object.
     */
    public AlertTrigClass Copy()
    {
    	AlertTrigClass res=new AlertTrigClass();
    	
    	res.general=this.general;
    	res.sensor_lo_temp=this.sensor_lo_temp;
    	res.sensor_hi_temp=this.sensor_hi_temp;
    	res.sensor_lo_ana=this.sensor_lo_ana;
    	res.sensor_hi_ana=this.sensor_hi_ana;
    	res.sensor_lo_bat=this.sensor_lo_bat;
    	res.sensor_no_recep=this.sensor_no_recep;
    	res.sensor_button=this.sensor_button;
    	res.sensor_din=this.sensor_din;
    	res.fm_quota=this.fm_quota;
    	res.valves_relay=this.valves_relay;
    	
    	return res; 
    }

}
