/*
 * Holds the public string fields of one alert entry, all null until set.
 */
package com.fennolio.model;

public class AlertsInfo {
		
		public String _name;
		public String _imgSrc;
		public String _sensorIndex;
		public String _alertEnum;
		public String _alertTypeDetails;
		public String _imgTitle;
		
}
