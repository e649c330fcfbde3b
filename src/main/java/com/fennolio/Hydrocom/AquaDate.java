/*
 * Holds a device date and time as bytes and converts it to a Calendar or epoch milliseconds; Copy
 * makes a field-by-field duplicate.
 */
package com.fennolio.Hydrocom;

import java.util.Calendar;

class AquaDate {
	
	
	public byte date;			/*1-31*/
	public byte wday;
	public byte month;			/*1-12*/
	public byte year; 			/*years from 2000*/
	public byte hours;
	public byte minutes;		/*00:59*/
	public byte seconds;		/*00:59*/
	
	/**
	 * Starts from the current time and overwrites year, month, day, hour, minute and second.
	 * Milliseconds therefore keep the current value, and wday is not used. For example, year 5 and
	 * month 3 give the year 2005 and Calendar month 2, since Calendar months start at 0.
	 */
	Calendar GetCalendar ()
	{
		
		Calendar cal=Calendar.getInstance();
		
		cal.set(Calendar.YEAR, this.year+2000);
		cal.set(Calendar.MONTH, this.month-1);
		cal.set(Calendar.DATE, this.date);
		cal.set(Calendar.MINUTE, this.minutes);
		cal.set(Calendar.SECOND, this.seconds);
		cal.set(Calendar.HOUR_OF_DAY,this.hours);
		
		return cal;
	}
	
	long  GetTimeInMillis ()
	{	
		
		
		return this.GetCalendar().getTime().getTime();
	}
				
	public AquaDate Copy ()
		{
			AquaDate copy = new AquaDate();
			copy.year=this.year;
			copy.month=this.month;
			copy.date= this.date;
			copy.wday=this.wday;
			copy.minutes=this.minutes;
			copy.seconds=this.seconds;
			copy.hours=this.hours;

			return copy;
		}

}
