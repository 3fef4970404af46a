/*
 * Shows a modal dialog asking the user to turn on GPS. OK opens the system location-source
 * settings screen and then closes the dialog, while Cancel only closes it.
 */
package com.talsatix.streetglobalfight;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

@SuppressLint("InflateParams")
public class GPSDialog extends DialogFragment {
	
	
	
	public static DialogFragment newInstance() {
		return new GPSDialog();
	}
	
	OnDeathDialogTimeOutListener mListener;
	TextView timeTV;

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setTitle("Enable GPS")
        .setMessage("You must enable the GPS in order to use this application")
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		})
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The settings screen is started through the host activity, and the dialog is
				// dismissed right after, so it is not showing when the user returns.
				Intent gpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				getActivity().startActivity(gpsIntent);
				dismiss();
			}
		});
        
      
       // Both the dialog and the fragment are non-cancelable and outside touches are ignored, so
       // back or tapping outside does nothing; only the two buttons close it.
       AlertDialog alert = builder.create();
       alert.setCancelable(false);
       this.setCancelable(false);
       alert.setCanceledOnTouchOutside(false);
       return alert;
    }
	public interface OnDeathDialogTimeOutListener {
		public void onTimeOut();
	}
	
}
