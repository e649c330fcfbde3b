/*
 * Declares an empty class with no fields or methods.
 */
package com.fennolio.Hydrocom;

public class IO_FM_Config {           
     
}
