/*
 * Android Service that refuses binding, since onBind returns null.
 */
package com.fennolio.Hydrocom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TCP_Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

}
