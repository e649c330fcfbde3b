/*
 * One row of the option list: title text, checked state and a drawable resource id for its icon,
 * as built in MyFragmentB.fillLstOne.
 */
package com.fennolio.Hydrocom;

public class Outocoupled
{ 
    public Outocoupled( String title, boolean isChecked ,int  icon) {
        this.title = title;
        this.isChecked = isChecked;
        this.icon = icon;
       
    }
    public int icon;
    public String title;
    public boolean isChecked;
}
