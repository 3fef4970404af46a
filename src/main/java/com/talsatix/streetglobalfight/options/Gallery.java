/*
 * Builds a pager of gun detail pages, one for each entry of DetailSlidePageFragment.sGunInfoList,
 * each made by newInstance with its position.
 */
package com.talsatix.streetglobalfight.options;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatix.streetglobalfight.BaseFragment;

/**
 * The guns' details: one DetailSlidePageFragment page for each gun.
 */
public class Gallery extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = new ViewPager(getActivity());
		// A pager needs an id of its own to hold fragments.
		pager.setId(View.generateViewId());
		// The child fragment manager makes the pages belong to this fragment. A state adapter may
		// drop off-screen page fragments and recreate them later through getItem.
		pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return DetailSlidePageFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return DetailSlidePageFragment.sGunInfoList.size();
			}
		});
		return pager;
	}
}
