package com.fennolio.Hydrocom;

/**
 * I/O settings for two flow meters. Every per-meter array has length 2, with index 0 for FM1 and
 * index 1 for FM2, matching the FM1_IS_LFM and FM2_IS_LFM bits of Flags.
 */
class IOConfigClass 
{
	public static byte 	AQUA_SCH_NAME_LEN 								= 10;
	/**
	 * SchName is sized from this value at construction, and Copy copies this many entries. The
	 * value must stay the same while instances exist, or arraycopy throws.
	 */
	public static byte 	AQUA_NUM_SCH_NAMES                               =10;


	float[] 		HFM_K_val  = new float[2];					// Pulses per gallon for each FM(High resolution).
	float[] 		HFM_Offset_val  							     = new float[2]; 	// Pulse offset for FM
	byte CustomerID;
	byte[] FM_flags=new byte[2];	/*
	* AQUA_IOFM_FM_USED_MASK=0x01  However, the FM input may 
	* still be used by the modbus host thru custom registers (e.g. if a turbine 
	* meter is in use).
	* AQUA_IOFM_BUZZER_QUOTA_MASK=0x02
	* AQUA_IOFM_BUZZER_CRIT_MASK=0x04
	* AQUA_IOFM_NOT_USED_MASK=0x08
	* AQUA_IOFM_RELAY1_QUOTA_MASK=0x10
	* AQUA_IOFM_RELAY2_QUOTA_MASK=0x20
	* AQUA_IOFM_RELAY1_CRIT_MASK		
	* AQUA_IOFM_RELAY2_CRIT_MASK		  
	 */

	short[] lfm_debounce_ms=new short[2];  // Number of milliseconds for Debounce applied to selected LFM input.

	short SensorUpThreshold;     			   // 0..4095
	short SensorDnThreshold;     			   // 0..4095
	/**
	 * A Java char is an unsigned 16-bit value, so it holds the full 0 to 255 range without sign
	 * trouble.
	 */
	char  SensorUpTime;          			   // 0..255 Cycles the level needs to be above the threshold
	char  SensorDnTime;          			   // 0..255 Cycles the level needs to be below the threshold
	char  digital_debounce; 		   		  //  every bit represent one input. when 1 bit=1, the input will go thru software debounce of 100mSec to
	short[] WaterOffSec=new short[2]; 	  // Timeout for Water-Off operation in seconds. Will close the valve automatically eventhough there is 
	byte SenFlags;								//  active watering. (Timeout error will be created Note: Timeout error disabled as default )
	// If the sensor's analog values goes below this threshold,
	// the selected valve (byte LevelCloseMValve bit field) will close.  
	// To Disable  disable code, set the thresholds to be equal. 
	short criticalPercent[]=new short[2];                            // if != 0 create error if quota>xx%
	byte DigitalFlags;							 // Selects local valve to close [Bitmask: 0=valve0,
	byte  Flags;                    	/*
	* #define       AQUA_IO_FLAGS_USE_VALVE1_MASK         (0x01)
	* #define       AQUA_IO_FLAGS_USE_VALVE2_MASK         (0x02)
	* #define       AQUA_IO_FLAGS_FM1_IS_LFM_MASK         (0x04)
	* #define       AQUA_IO_FLAGS_FM2_IS_LFM_MASK         (0x08)
	* #define       AQUA_IO_FLAGS_VALVE1_TYPE_MASK        (0x10)
	* #define       AQUA_IO_FLAGS_VALVE2_TYPE_MASK        (0x20) 
	* AQUA_VALVE_TYPE_MOTORIZED      0 Pulsed type: In Be-Ha mode, the Aquacontroller issues pulses the duration of one
	* second. 
	* AQUA_VALVE_TYPE_DC_LATCHD      1 With Latched DC valves, in Be-Ha mode, the Aquacontroller sets HIGH the pin 
	* corresponding to the direction of motion. As long as 
	* this pin is HIGH, the valve will remain open (or close). 

	*/
	char SensorPeriodicSec;
	short SensorOfflineMin;
	byte MasterSelfID;
	String SchName[] =new String[AQUA_NUM_SCH_NAMES];

	/**
	 * Makes a copy with its own arrays, so edits to the copy never reach the original. The SchName
	 * strings are shared, which is harmless because Java strings are immutable. Any new field must
	 * also be copied here.
	 */
	public IOConfigClass	Copy()
	{
		IOConfigClass IO = new IOConfigClass();
		System.arraycopy(HFM_K_val, 0, IO.HFM_K_val, 0,2);
		System.arraycopy(HFM_Offset_val, 0, IO.HFM_Offset_val, 0,2);
		IO.SensorUpThreshold =  SensorUpThreshold;
		IO.SensorDnThreshold = SensorDnThreshold;
		IO.SensorUpTime = SensorUpTime;
		IO.SensorDnTime = SensorDnTime;
		IO.digital_debounce = digital_debounce;
		System.arraycopy(FM_flags, 0, IO.FM_flags, 0,2);
		System.arraycopy(lfm_debounce_ms, 0, IO.lfm_debounce_ms, 0,2);
		System.arraycopy(WaterOffSec, 0, IO.WaterOffSec, 0,2);
		System.arraycopy(criticalPercent, 0, IO.criticalPercent, 0,2);
		IO.SenFlags = SenFlags;
		IO.DigitalFlags = DigitalFlags;
		IO.Flags  = Flags;
		System.arraycopy(SchName, 0, IO.SchName, 0,AQUA_NUM_SCH_NAMES);
		IO.SensorPeriodicSec = SensorPeriodicSec;
		IO.SensorOfflineMin = SensorOfflineMin;
		IO.MasterSelfID = MasterSelfID;
		IO.CustomerID = CustomerID;
		return  IO;
	}

	/**
	 * Masks for the per-meter bytes in FM_flags. Test a bit with (FM_flags[i] & MASK) != 0.
	 */
	public static byte 	AQUA_IOFM_FM_USED_MASK 					    = 0x01;
	public static byte 	AQUA_IOFM_BUZZER_QUOTA_MASK 				= 0x02;
	public static byte 	AQUA_IOFM_BUZZER_CRIT_MASK 						  = 0x04;
	public static byte 	AQUA_IOFM_NOT_USED_MASK 				    = 0x08;
	public static byte 	AQUA_IOFM_RELAY1_QUOTA_MASK 				  = 0x10;
	public static byte 	AQUA_IOFM_RELAY2_QUOTA_MASK 				  = 0x20;
	public static byte 	AQUA_IOFM_RELAY1_CRIT_MASK 			 = 0x40;
	/**
	 * 0x80 is above the signed byte maximum of 127, so it is cast and stored as -128. Compare
	 * masked results with != 0, never with > 0.
	 */
	public static byte 	AQUA_IOFM_RELAY2_CRIT_MASK 			 = (byte) 0x80;

	
	public static byte 	AQUA_LOCSENS_FLAGS_CLOSE_MV1_MASK 	 		= 0x01;
	public static byte 	AQUA_LOCSENS_FLAGS_CLOSE_MV2_MASK 	 		= 0x02;
	public static byte 	AQUA_LOCSENS_FLAGS_ACT_RELAY1_MASK 	 		= 0x04;
	public static byte 	AQUA_LOCSENS_FLAGS_ACT_RELAY2_MASK 			= 0x08;
	public static byte 	AQUA_LOCSENS_FLAGS_ACT_BUZZER_MASK 			= 0x10;
	public static byte 	AQUA_LOCSENS_FLAGS_NOTUSED5_MASK 			= 0x20;
	public static byte 	AQUA_LOCSENS_FLAGS_ACT_UP_MASK 				= 0x40;
	public static byte 	AQUA_LOCSENS_FLAGS_ACT_DN_MASK  			= (byte) 0x80;
	
	public static byte 	AQUA_DIGITAL_FLAGS_CLOSE_MV1_MASK  		    = 0x01;
	public static byte 	AQUA_DIGITAL_FLAGS_CLOSE_MV2_MASK			= 0x02;
	public static byte 	AQUA_DIGITAL_FLAGS_ACT_RELAY1_MASK			= 0x04;
	public static byte 	AQUA_DIGITAL_FLAGS_ACT_RELAY2_MASK			= 0x08;
	public static byte 	AQUA_DIGITAL_FLAGS_ACT_BUZZER_MASK			= 0x10;
	public static byte 	AQUA_DIGITAL_FLAGS_NOTUSED5_MASK			= 0x20;
	public static byte 	AQUA_DIGITAL_FLAGS_NOTUSED6_MASK			= 0x40;
	public static byte 	AQUA_DIGITAL_FLAGS_LOGIC_MASK   			= (byte)0x80;
	
	public static byte 	AQUA_IO_FLAGS_USE_VALVE1_MASK  				= 0x01;			// Local valve1 used .
	public static byte 	AQUA_IO_FLAGS_USE_VALVE2_MASK 				= 0x02; 		// Local valve2 used .
	public static byte 	AQUA_IO_FLAGS_FM1_IS_LFM_MASK 				= 0x04;			// LFM replaces FM channel 0
	public static byte 	AQUA_IO_FLAGS_FM2_IS_LFM_MASK 				= 0x08;			// LFM replaces FM channel 1
	public static byte 	AQUA_IO_FLAGS_VALVE1_TYPE_MASK 				= 0x10;			// Local valve1 type
	public static byte 	AQUA_IO_FLAGS_VALVE2_TYPE_MASK 				= 0x20;			// Local valve2 type
	
	
	/**
	 * Valve type values are the 0 or 1 meaning of a VALVE_TYPE bit in Flags, not the masked byte
	 * itself (0x10 or 0x20).
	 */
	public static byte 	AQUA_VALVE_TYPE_MOTORIZED 			 		= 0;				
	public static byte 	AQUA_VALVE_TYPE_DC_LATCHD			    	= 1;				
	
	
};
