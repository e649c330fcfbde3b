/*
 * A LinearLayout that fills itself with home_box_top. Each of the three standard view constructors
 * inflates it, so the box works whether built in code or declared in layout XML.
 */
package com.fennolio.Hydrocom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class Home_Box extends LinearLayout {
	
	public Home_Box(Context context) {
		super(context);
		inflateLayout(context);
	}

	public Home_Box(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}
	
	public Home_Box (Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		inflateLayout(context);
	}
	
	private void inflateLayout (Context context) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated views as children of this box.
		li.inflate(R.layout.home_box_top, this, true);
	}

}
