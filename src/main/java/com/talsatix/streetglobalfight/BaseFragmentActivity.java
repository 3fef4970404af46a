package com.talsatix.streetglobalfight;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.talsatix.streetglobalfight.notifications.Notifications;
import com.talsatix.streetglobalfight.observer.ObserverManager;

/** 
 *
 * Base class of fragments activity in this project. Share App instance and 
 * Observer manager instance. 
 * Provide methods to help manage dialog fragments.
 *
 * @see     FragmentActivity
 */
public class BaseFragmentActivity extends ActionBarActivity {
	
	public final String TAG = BaseFragmentActivity.class.getSimpleName();
	private boolean mLock = false;
	
	/**
	 * Get App instance which shared by all fragments / activity.
	 * 
	 * @return App instance.
	 */
	public App getApp() {
		return (App)this.getApplication();
	}
	
	/**
	 * Get Observer manager object. Shared by all fragments / activity.
	 * 
	 * @return ObserverManager instance.
	 */
	public ObserverManager getObserverManager() {
		return ObserverManager.getInstance();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * When locked, back has to be pressed again before it takes effect.
	 * @param lock
	 */
	public void setLock(boolean lock) {
		mLock = lock;
		backCount = 2;
	}
	
	/**
	 * Show dialog fragment
	 * @param dialogFragment
	 */
	public void showDialogFragment(DialogFragment dialogFragment) {
		showDialogFragment(dialogFragment, false);
	}
	
	/**
	 * Show dialog fragment and set to back stack.
	 * @param dialogFragment
	 * @param addToBackStack
	 */
	public void showDialogFragment(DialogFragment dialogFragment, boolean addToBackStack) {
		// The dialog is dropped rather than shown between onSaveInstanceState and the next
		// onResume. Committing a fragment transaction in that window throws IllegalStateException.
		if(!isResumed) return;
		
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		//clear old dialog
		android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		// All dialogs share the tag "dialog", so an old one is removed in the same transaction and
		// at most one stays shown.
		if (prev != null) {
			ft.remove(prev);
		}
		if(addToBackStack) {
			ft.addToBackStack(null);
		}
	
		dialogFragment.show(ft, "dialog");
	}
	
	/**
	 * Dismiss dialog fragment by tag "dialog".
	 */
	public void dismissDialogFragment() {
		android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)getSupportFragmentManager().findFragmentByTag("dialog");
		if(dialog!=null) {
			// Allows state loss so dismissing still works after the state has been saved.
			dialog.dismissAllowingStateLoss();
		}
	}
	
	public boolean isResumed = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}
	
	@Override 
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks the activity as not able to commit transactions until onResume runs again.
		isResumed = false;
	}
	
	/**
	 * Dismiss dialog fragment.
	 * @param dialogFragment
	 */
	public void dismissDialogFragment(android.support.v4.app.DialogFragment dialogFragment) {
		if(dialogFragment!=null) {
			dialogFragment.dismiss();
		}
	}
	/**
	 * Dismiss dialog fragment.
	 * @param tag
	 */
	public void dismissDialogByTag(String tag) {
		android.support.v4.app.DialogFragment dialogFragment = (android.support.v4.app.DialogFragment) this.getSupportFragmentManager().findFragmentByTag(tag);
		dismissDialogFragment(dialogFragment);
	}
	
	/**
	 * Starts at 2, and again at each setLock. Presses made while unlocked also count down. Once it
	 * reaches 0, back always goes through.
	 */
	private int backCount = 2;
	@Override
	public void onBackPressed() {
		--backCount;
		// With the lock on and presses left, the first press only shows a hint. The second press
		// goes through.
		if(backCount>0 && mLock) {
			Notifications.makeText(this, "Press again to skip").show();
		} else {
			super.onBackPressed();
		}
	}
}
