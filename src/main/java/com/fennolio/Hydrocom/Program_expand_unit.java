/*
 * Same title and value pair as Program plus a unit string; the constructor stores all three as
 * given, without checks.
 */
package com.fennolio.Hydrocom;

public class Program_expand_unit
{
    public Program_expand_unit(String title, String value, String m_unit) {
        this.title = title;
        this.value = value;
        unit = m_unit;
    }

    public String title;
    public String value;
    public String unit;
    
}
