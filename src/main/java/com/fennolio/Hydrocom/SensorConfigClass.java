/*
 * Holds one sensor's configuration: a name, a serial number, temperature and reading cut-offs, a
 * temperature offset and a 32-bit flag word. Static constants give the bit position of each flag.
 * IsFlagSet and ChangeFlag test or update a single bit by index. Copy duplicates every field into
 * a new instance, and the Name string is shared, not copied.
 */
package com.fennolio.Hydrocom;

class SensorConfigClass
{	
	String Name;						//Name of sensor
	int serialNumber;
	short minTemperature;				//Value to cutoff for low temp.
	short maxTemperature;				//Value to cutoff for high temp.
	short maxSensor;					//Value to cutoff for high sensor reading.
	short minSensor;					//Value to cutoff for low sensor reading.
	/**
	 * Bit set indexed by the AQUA_SEN_FLAG_*_BIT constants, which cover bits 0 to 27 and bit 31;
	 * since this is a Java int, bit 31 is the sign bit, so a word with the enabled bit set is
	 * negative.
	 */
	int flags;	
	byte TemperatureOffset;
	
	public static byte AQUA_SENSOR_NAME_LEN							= 10;
	
	public static byte AQUA_SEN_FLAG_LO_TEMP_SW_MV1_BIT 				= 0;
	public static byte AQUA_SEN_FLAG_LO_TEMP_SW_MV2_BIT					= 1;
	public static byte AQUA_SEN_FLAG_LO_TEMP_SW_RELAY1_BIT				= 2;
	public static byte AQUA_SEN_FLAG_LO_TEMP_SW_RELAY2_BIT				= 3;
	public static byte AQUA_SEN_FLAG_LO_TEMP_BUZZER_BIT 				= 4;
	public static byte AQUA_SEN_FLAG_HI_TEMP_SW_MV1_BIT					= 5;	
	public static byte AQUA_SEN_FLAG_HI_TEMP_SW_MV2_BIT					= 6;
	public static byte AQUA_SEN_FLAG_HI_TEMP_SW_RELAY1_BIT				= 7;
	public static byte AQUA_SEN_FLAG_HI_TEMP_SW_RELAY2_BIT				= 8;
	public static byte AQUA_SEN_FLAG_HI_TEMP_BUZZER_BIT					= 9;
		
	public static byte AQUA_SEN_FLAG_LO_AIN_SW_MV1_BIT 				= 10;
	public static byte AQUA_SEN_FLAG_LO_AIN_SW_MV2_BIT					= 11;
	public static byte AQUA_SEN_FLAG_LO_AIN_SW_RELAY1_BIT				= 12;
	public static byte AQUA_SEN_FLAG_LO_AIN_SW_RELAY2_BIT				= 13;
	public static byte AQUA_SEN_FLAG_LO_AIN_BUZZER_BIT 					= 14;
	public static byte AQUA_SEN_FLAG_HI_AIN_SW_MV1_BIT 					= 15;
	public static byte AQUA_SEN_FLAG_HI_AIN_SW_MV2_BIT					= 16;
	public static byte AQUA_SEN_FLAG_HI_AIN_SW_RELAY1_BIT 				= 17;
	public static byte AQUA_SEN_FLAG_HI_AIN_SW_RELAY2_BIT 				= 18;
	public static byte AQUA_SEN_FLAG_HI_AIN_BUZZER_BIT					= 19;

	public static byte AQUA_SEN_FLAG_DIN_SW_MV1_BIT 					= 20;
	public static byte AQUA_SEN_FLAG_DIN_SW_MV2_BIT						= 21;
	public static byte AQUA_SEN_FLAG_DIN_SW_RELAY1_BIT					= 22;
	public static byte AQUA_SEN_FLAG_DIN_SW_RELAY2_BIT					= 23;
	public static byte AQUA_SEN_FLAG_DIN_BUZZER_BIT						= 24;
	public static byte AQUA_SEN_FLAG_DIN_IS_HILOGIC_BIT					= 25;
	public static byte AQUA_SEN_FLAG_DIN_LO_ACT_SCHD1_BIT				= 26;
	public static byte AQUA_SEN_FLAG_DIN_HI_ACT_SCHD2_BIT				= 27;	

	public static byte AQUA_SEN_FLAG_ENABLED_BIT						= 31;

	//Constructor
	public SensorConfigClass()
	{


	}

	public SensorConfigClass Copy()
	{
		SensorConfigClass Copy=new SensorConfigClass();

		Copy.Name=this.Name;
		Copy.serialNumber=this.serialNumber;
		Copy.minTemperature=this.minTemperature;
		Copy.maxTemperature=this.maxTemperature;
		Copy.maxSensor=this.maxSensor;
		Copy.minSensor=this.minSensor;
		Copy.flags=this.flags;
		Copy.TemperatureOffset=this.TemperatureOffset;

		return(Copy);
	}

	public Boolean IsFlagSet(byte flagIndex)
	{
		// Example: flags 5 (binary 101) with index 2 gives 4 & 5 = 4, so true, while index 1 gives
		// false; shifts use only the low five bits of the index, so index 32 tests bit 0.
		return((flags & (1 << flagIndex) ) != 0);
	}

	public void ChangeFlag(byte flagIndex, Boolean bSet)
	{
	  // Sets or clears exactly one bit and leaves the others unchanged; setting a bit that is
	  // already set changes nothing.
	  if( bSet )
	    flags|=(1 <<  flagIndex);
	  else
	    flags&=~(1 <<  flagIndex);
	}




}
