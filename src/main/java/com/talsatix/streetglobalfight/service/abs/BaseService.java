/*
 * Android service base that gives access to the application as App and declines binding, since
 * onBind returns null.
 */
package com.talsatix.streetglobalfight.service.abs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talsatix.streetglobalfight.App;

public class BaseService extends Service {

	public App getApp() {
		return (App) getApplication();
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
