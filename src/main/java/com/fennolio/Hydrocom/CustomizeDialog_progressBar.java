/*
 * Shows a modal progress overlay on a transparent window that back presses and outside taps cannot
 * close, so the code that opens it must call close() when its work ends.
 */
package com.fennolio.Hydrocom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

public class CustomizeDialog_progressBar extends Dialog implements android.view.View.OnClickListener {

	public CustomizeDialog_progressBar(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_bar_custom);
		// The transparent window background leaves only the layout's own drawing visible over the
		// screen below.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.ll_progressBar);
		// swallow clicks on the progress overlay
		rlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}
	public void close()
	{
		this.dismiss();
	}
	@Override
	public void onClick(View v) {
		
	}
}
