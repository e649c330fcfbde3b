/*
 * Holds three mutable static server IP strings shared across the process.
 */
package com.fennolio.model;

public class Configuration {
	
	public static String ServerIP = "203.0.113.1";
	
	public static String QAServerIP = "203.0.113.2";
	
	public static String testServerIP = "203.0.113.10";	
	
}
