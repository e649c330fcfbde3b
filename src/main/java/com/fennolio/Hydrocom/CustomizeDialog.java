/*
 * Shows a titled dialog with four lines of text. The caller builds it, fills every field through
 * setTitleAndContent and then shows it; a tap on the header closes it.
 */
package com.fennolio.Hydrocom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomizeDialog extends Dialog implements android.view.View.OnClickListener{
	LinearLayout close;
	TextView title_tv;
	TextView content_tv1;
	TextView content_tv2;
	TextView content_tv3;
	TextView content_tv4;

	public CustomizeDialog(Context context) {
		super(context);
		// requestWindowFeature has to come before setContentView, because the window rejects
		// feature requests once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_new);
		close = (LinearLayout) findViewById(R.id.ll_header_dialog);
		title_tv = (TextView) findViewById(R.id.tv_title_dialog);
		content_tv1 = (TextView) findViewById(R.id.tv_content_dialog_01);
		content_tv2 = (TextView) findViewById(R.id.tv_content_dialog_02);
		content_tv3 = (TextView) findViewById(R.id.tv_content_dialog_03);
		content_tv4 = (TextView) findViewById(R.id.tv_content_dialog_04);
		close.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the header layout has this dialog as its listener, so this test just keeps clicks
		// from other views from closing it.
		if(v==close){
			this.dismiss();
		}

	}


	public void setTitleAndContent(String title,String content1,String content2,String content3,String content4){
		title_tv.setText(title);
		content_tv1.setText(content1);
		content_tv2.setText(content2);
		content_tv3.setText(content3);
		content_tv4.setText(content4);
	}
}
