/*
 * Plain holder for one sensor row's display text, icon resource and sensor index, read field by
 * field by Sensor_Adapter.
 */
package com.fennolio.Hydrocom;

public class SensorObject {

 public String name;
 public int    icon;
 public String iconText;
 public String temperature;

 public int sensorIndex;
 
 public SensorObject(String name, String temperature, String iconText, int icon, int senorIndex)
 {
  this.name  = name;
  this.icon = icon;
  this.iconText = iconText;
  this.temperature = temperature;
  this.sensorIndex = senorIndex;
 }
 
 /**
  * Leaves sensorIndex at 0, so alert matching treats this object as sensor 0.
  */
 public SensorObject(String name, String temperature, String iconText, int icon)
 {
  this.name  = name;
  this.temperature = temperature;
  this.iconText = iconText;
  this.icon = icon;
  
 }
}
