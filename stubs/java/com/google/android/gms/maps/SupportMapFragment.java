/*
 * Stand-in for Google Maps, which needs Google's own service on a phone: a fragment with a plain
 * view and a GoogleMap stand-in that keeps its markers and camera.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/**
	 * The map, once the fragment has its view.
	 */
	public final GoogleMap getMap() {
		return getView() == null ? null : mMap;
	}
}
