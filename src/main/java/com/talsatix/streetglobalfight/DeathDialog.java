package com.talsatix.streetglobalfight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint("InflateParams")
public class DeathDialog extends DialogFragment {
	
	public static final long TEN_SECS_IN_MILLISECS = 10000;
	public static final long ONE_MINUTE_IN_MILLISECS = 60000;
	/**
	 * 3 x 60000 = 180000 ms.
	 */
	public static final long THREE_MINUTE_IN_MILLISECS = ONE_MINUTE_IN_MILLISECS*3;
	public static final String TIME_LEFT = "time_left";
	
	
	public static DialogFragment newInstance(long initTime) {
		DeathDialog f = new DeathDialog();

		Bundle args = new Bundle();
		args.putLong("initTime", initTime);
		f.setArguments(args);

		return f;
	}
	
	OnDeathDialogTimeOutListener mListener;
	TextView timeTV;
	private long timeLeftInMillis;
	private CountDownTimer mTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps timeLeftInMillis across configuration changes, so a
		// recreated dialog continues the countdown instead of restarting it.
		this.setRetainInstance(true);
		// Because the instance is retained, onCreate runs once, and the countdown is set only then:
		// three minutes less initTime, the time already spent dead (0 for a new death).
		timeLeftInMillis = THREE_MINUTE_IN_MILLISECS - getArguments().getLong("initTime");
	}
	
	@Override
	public void onDestroyView() {
		// The retained fragment outlives its dialog's window: with no dismiss message, closing the
		// old window on a rotation does not dismiss the fragment too.
		if (getDialog() != null)
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			mListener = (OnDeathDialogTimeOutListener)activity;
		} catch(ClassCastException e) {
			// Rethrown with a message naming the interface the host must implement.
			throw new ClassCastException("Parent activity must implement OnDeathDialogTimeOutListener");
		}
	}
	 
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_death, null, false);
        timeTV = (TextView) view.findViewById(R.id.dialog_time);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setTitle("You are dead, wait...")
        .setView(view);
        
        
 		//initialize death dialog timer; a recreated dialog's timer replaces the one before
 		if (mTimer != null)
 			mTimer.cancel();
 		mTimer = new CountDownTimer (timeLeftInMillis, 1000) {
 			
 			@Override
 			public void onTick(long millisUntilFinished) {
 				timeLeftInMillis = millisUntilFinished;
 				// Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "2:05".
 				String time = String.format(Locale.US,"%d:%02d", 
 					    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
 					    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
 					    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
 					);  
 				
 				timeTV.setText(time);
 			}

 			@Override
 			public void onFinish() {
 				// The timer can end after the activity has saved its state, so a normal dismiss
 				// could throw.
 				DeathDialog.this.dismissAllowingStateLoss();
 				mListener.onTimeOut();
 			}
 		}.start();

       AlertDialog alert = builder.create();
       alert.setCancelable(false);
       // Both the dialog and the fragment are made non-cancelable, so back presses and outside
       // taps can't close it before the timer ends.
       this.setCancelable(false);
       alert.setCanceledOnTouchOutside(false);
       return alert;
    }
	public interface OnDeathDialogTimeOutListener {
		public void onTimeOut();
	}
	
}
