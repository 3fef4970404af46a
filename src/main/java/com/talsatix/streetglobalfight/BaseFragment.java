package com.talsatix.streetglobalfight;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.talsatix.streetglobalfight.observer.ObserverManager;

/** 
 *
 * Base class of fragments in this project. Share App instance and 
 * Observer manager instance. 
 *
 * @see     App, ObserverManager
 */
public class BaseFragment extends Fragment {

	
	/** 
	 * Get App instance which shared by all fragments.
	 * 
	 * @return App instance.
	 */
	public App getApp() {
		// The host activity must be a BaseFragmentActivity, or the cast throws. While detached,
		// getActivity() returns null.
		return ((BaseFragmentActivity)getActivity()).getApp();
	}
	
	/**
	 * Get Observer manager object. Shared by all fragments.
	 * 
	 * @return ObserverManager instance.
	 */
	public ObserverManager getObserverManger() {
		return ObserverManager.getInstance();
	}
	
	/**
	 * show Dialog fragment.
	 * 
	 * @param dialogFragment
	 */
	public void showDialogFragment(DialogFragment dialogFragment) {
		((BaseFragmentActivity)getActivity()).showDialogFragment(dialogFragment, false);
		
	}
	
}
