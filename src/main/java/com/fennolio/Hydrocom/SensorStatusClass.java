/*
 * Holds one sensor's reported status as narrow primitive fields and can duplicate itself.
 */
package com.fennolio.Hydrocom;

class SensorStatusClass 
{
	/**
	 * Not final, so any code can change it; it sizes the sensor config list created by the sensor
	 * edit fragment.
	 */
	public static byte	AQUA_MAX_SENSORS = 16;
	
	byte appType;
	byte hardwareType;
	byte status;

	int serialNumber;
	byte version;

	short sensor_temp;
	short sensor_analog;
	byte battery;
	byte selfID;
	byte timeout;
	byte rssi;
	
	
	/**
	 * Copies all eleven instance fields; they are primitives, so the copy shares nothing with the
	 * original.
	 */
	public SensorStatusClass Copy()
	{
		SensorStatusClass sensorStatus = new SensorStatusClass();
		sensorStatus.serialNumber = serialNumber;	       	
  		sensorStatus.version = version;       	
  		sensorStatus.sensor_temp = sensor_temp;        	
  		sensorStatus.sensor_analog = sensor_analog;
  		sensorStatus.battery = battery;
  		sensorStatus.selfID = selfID;	
  		sensorStatus.timeout = timeout;     	
  		sensorStatus.rssi = rssi;
  		sensorStatus.status = status;
  		sensorStatus.hardwareType = hardwareType;
  		sensorStatus.appType = appType;
	    
	    return sensorStatus;
	}

	
}
