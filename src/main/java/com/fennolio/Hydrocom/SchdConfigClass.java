/*
 * Groups one schedule's settings in primitive fields that Copy duplicates into a new object.
 */
package com.fennolio.Hydrocom;

class SchdConfigClass
{

public static final byte AQUA_MAX_SCHEDULES =	8;

	float maxGPM;
	char maxGallons;/* maximum gallons allotted */
	char StartMinutes;
	char StopMinutes;
	byte NameIndex;
	byte Flags;

	/**
	 * Every field is primitive, so the copy shares nothing with its source.
	 */
	public SchdConfigClass Copy()
	{
       SchdConfigClass copy = new SchdConfigClass();
       copy.maxGPM = maxGPM;
       copy.maxGallons = maxGallons;
       copy.StartMinutes = StartMinutes;
       copy.StopMinutes = StopMinutes;  
       copy.NameIndex = NameIndex;
       copy.Flags = Flags;
       return copy;
	}
	
}
