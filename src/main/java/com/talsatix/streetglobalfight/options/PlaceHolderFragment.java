/*
 * Supplies an empty page: each onCreateView returns a new blank FrameLayout and ignores the
 * container and saved state.
 */
package com.talsatix.streetglobalfight.options;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The empty page shown while the lateral menu switches pages.
 */
public class PlaceHolderFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
