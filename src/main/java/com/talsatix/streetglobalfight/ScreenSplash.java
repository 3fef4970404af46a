/*
 * Shows a splash screen while the game connects: it checks that the GPS provider is on, offering
 * the location settings if not, and binds to GlobalService with a handler that turns service
 * messages into status text. A connection message opens MainActivity and closes the splash, while
 * a connection error stops the progress bar. The binding is released in onDestroy.
 */
package com.talsatix.streetglobalfight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsatix.streetglobalfight.service.GlobalService;
import com.talsatix.streetglobalfight.service.abs.ServiceManager;

import java.lang.ref.WeakReference;

public class ScreenSplash extends Activity{
	
	TextView mStateTV;
	ProgressBar mProgresBar;
	ServiceManager mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_splash);
		mStateTV = (TextView) findViewById(R.id.screensplash_state);
		mProgresBar = (ProgressBar) findViewById(R.id.screen_progress);
		
		// Set the GPS Service
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only GPS_PROVIDER is checked, and the service is bound whether or not it is enabled.
		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Ask the user to enable GPS when it is off
		if (!enabled) {
		    showGPSDisabledAlertToUser();
		}
		startService();

	}

	/** 
	 * This will bind the server service
	 */
	public void startService() {
		ServiceIncommingHandler handler = new ServiceIncommingHandler(new WeakReference<ScreenSplash>(
				this));
		mService = new ServiceManager(this, GlobalService.class, handler);
		//Bind to service
		mService.bind();
	}
	
	/**
	 * Static, so it holds no implicit reference to the activity; the WeakReference is its only
	 * link, and a message still queued does not keep the activity in memory.
	 */
	private static class ServiceIncommingHandler extends Handler {
		WeakReference<ScreenSplash> mWeak;
		
		ServiceIncommingHandler(WeakReference<ScreenSplash> weak){
			mWeak = weak;
		}

		@Override
		public void handleMessage(Message msg) {
			
			ScreenSplash screenSplash = mWeak.get();
			// Once the activity has been collected, incoming messages are dropped.
			if (screenSplash != null) {
				switch (msg.what) {
				case GlobalService.MSG_ERR:
					//connexion error
					screenSplash.setState("Connexion Error, try later");
					screenSplash.stopProgress();
					break;
				case GlobalService.MSG_IP:
					//scanning
					screenSplash.setState("Reload guns");
					break;
				case GlobalService.MSG_CONN:
					//move to Main Activity
					moveToMainActivity(screenSplash);
					break;
				case GlobalService.MSG_LOC:
					screenSplash.setState("Enemies in sight");
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * Starts MainActivity and finishes the splash so that Back does not return to it.
		 */
		public void moveToMainActivity(ScreenSplash screenSplash){
			Intent intent = new Intent(screenSplash, MainActivity.class);
			screenSplash.startActivity(intent);
			screenSplash.finish();
		}
	}
	
	/**
	 * Function to show settings alert dialog On pressing Settings button will
	 * lauch Settings Options
	 * */
	private void showGPSDisabledAlertToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// setCancelable(false) forces a choice: Enable GPS opens the location settings, and Cancel
		// closes the splash.
		alertDialogBuilder
				.setMessage(
						"GPS is disabled in your device.Please connect your gps.")
				.setCancelable(false)
				.setPositiveButton("Enable GPS",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						ScreenSplash.this.finish();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}
	
	public void setState(String state){
		mStateTV.setText(state);
	}
	
	public void stopProgress(){
		mProgresBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the bind in startService.
		mService.unbind();
	}

}
