package com.talsatix.streetglobalfight;

import com.google.android.gms.maps.SupportMapFragment;
import com.talsatix.streetglobalfight.observer.ObserverManager;

/** 
 *
 * Base class of Map fragments in this project. Share App instance and 
 * Observer manager instance. 
 *
 * @see     App, ObserverManager
 */
public class BaseMapFragment extends SupportMapFragment {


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

}
