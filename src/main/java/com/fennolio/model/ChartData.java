/*
 * Holds one chart point as four strings: date, two valve values and total.
 */
package com.fennolio.model;

public class ChartData {
	
	public String date;
	
	public String valve1;
	
	public String valve2;
	
	public String total;
	
	public ChartData(String date, String valve1, String valve2, String total) {
		this.date = date;
		this.valve1 = valve1;
		this.valve2 = valve2;
		this.total = total;
	}

	/**
	 * Leaves all four fields null for the caller to fill.
	 */
	public ChartData() {
		
	}
}
