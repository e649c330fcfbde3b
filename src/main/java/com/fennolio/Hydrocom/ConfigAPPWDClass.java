/*
 * Holds a name and password pair with a 15-character length constant, and copies both string
 * references in Copy.
 */
package com.fennolio.Hydrocom;

class ConfigAPPWDClass {
  String Name;
  public static final byte AQUA_AP_NAME_PWD_LEN=15;
  String Password;
 
  
  public  ConfigAPPWDClass Copy ()
	{
		ConfigAPPWDClass copy =new ConfigAPPWDClass();
		copy.Name=this.Name;
		copy.Password=this.Password;
		
		return copy;
	}

}
