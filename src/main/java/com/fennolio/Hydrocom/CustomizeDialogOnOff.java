/*
 * Shows a dialog with a coloured centre title, left and right header texts, a message and two
 * button labels. The caller fills them through setTitleAndContent before showing it, and either
 * the close icon or the blue button dismisses it.
 */
package com.fennolio.Hydrocom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomizeDialogOnOff extends Dialog implements android.view.View.OnClickListener{
	LinearLayout close;
	TextView tv_title_dialog_center;
	TextView tv_title_dialog_left;
	TextView tv_title_dialog_onOff_right;
	TextView tv_content_dialog_01_onOff;
	TextView tv_red_btn_custom;
	TextView tv_blue_btn_custom;


	public CustomizeDialogOnOff(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_yes_no);
		close = (LinearLayout) findViewById(R.id.ll_header_dialog);
		tv_title_dialog_center = (TextView) findViewById(R.id.tv_title_dialog_center);
		tv_title_dialog_left = (TextView) findViewById(R.id.tv_title_dialog_left);
		tv_title_dialog_onOff_right = (TextView) findViewById(R.id.tv_title_dialog_onOff_right);
		tv_content_dialog_01_onOff = (TextView) findViewById(R.id.tv_content_dialog_01_onOff);
		tv_red_btn_custom = (TextView) findViewById(R.id.tv_red_btn_custom);
		tv_blue_btn_custom = (TextView) findViewById(R.id.tv_blue_btn_custom);
	
		// Replaces the header reference assigned above, so only the close icon, not the whole
		// header, dismisses the dialog.
		close = (LinearLayout) findViewById(R.id.ll_closeIcon_dialog);
		close.setOnClickListener(this);
		// The red button gets no listener here, so its clicks do nothing unless another class sets
		// one on tv_red_btn_custom.
		tv_blue_btn_custom.setOnClickListener(this);

	}



	/**
	 * Arguments map to views by position, not by field order: centre title, right header, message,
	 * red label, blue label, left header, then the colour for the centre title.
	 */
	public void setTitleAndContent(String tv_title_dialog_center_s,String tv_title_dialog_onOff_right_s,String tv_content_dialog_01_onOff_s,String tv_red_btn_custom_s,String tv_blue_btn_custom_s,String tv_title_dialog_left_s,String color){
		tv_title_dialog_center.setText(tv_title_dialog_center_s);
		tv_title_dialog_onOff_right.setText(tv_title_dialog_onOff_right_s);
		tv_content_dialog_01_onOff.setText(tv_content_dialog_01_onOff_s);
		tv_red_btn_custom.setText(tv_red_btn_custom_s);
		tv_blue_btn_custom.setText(tv_blue_btn_custom_s);
		tv_title_dialog_left.setText(tv_title_dialog_left_s);
		// color must be a form Color.parseColor accepts, such as "#RRGGBB" or a name like "red";
		// anything else throws IllegalArgumentException.
		tv_title_dialog_center.setTextColor(Color.parseColor(color));
	}
	@Override
	public void onClick(View v) {
		if(v==close || v==tv_blue_btn_custom){
			this.dismiss();
		}

	}

}
