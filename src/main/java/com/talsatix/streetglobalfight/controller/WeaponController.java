/*
 * Turns taps on the WeaponBox children into weapon changes and shots. onFinishInflate collects the
 * direct WeaponBox children, routes them and the fire view to onClick, and preselects the box
 * whose distance is START_DISTANCE. onClick then either moves the selection and tells the
 * weapon-change listener, or passes the selected distance to the shoot listener.
 */
package com.talsatix.streetglobalfight.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talsatix.streetglobalfight.R;
import com.talsatix.streetglobalfight.ui.views.WeaponBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the WeaponBox views and the fire button. A tap on a box selects that weapon; the fire
 * button shoots with the selected weapon's distance.
 */
public class WeaponController extends LinearLayout implements View.OnClickListener {

	/**
	 * The gun, the weapon the camera page first shows.
	 */
	public static final int START_DISTANCE = 25;

	/**
	 * Only direct children are collected, so a WeaponBox nested inside another layout gets no
	 * listener and takes no part in the selection.
	 */
	private List<WeaponBox> mBoxes = new ArrayList<WeaponBox>();
	private WeaponBox mSelected;
	private OnShootListener mShootListener;
	private onWeaponChangeListener mWeaponChangeListener;

	public WeaponController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WeaponController(Context context) {
		this(context, null);
	}

	public WeaponController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof WeaponBox) {
				WeaponBox box = (WeaponBox) child;
				mBoxes.add(box);
				box.setOnClickListener(this);
				// If several boxes have distance 25, the last one wins. If none has it, nothing is
				// selected and the fire button does nothing until a box is tapped.
				if (box.getDistance() == START_DISTANCE)
					select(box);
			}
		}
		// The fire view must exist inside this layout, or findViewById returns null and this call
		// throws.
		findViewById(R.id.fire).setOnClickListener(this);
	}

	private void select(WeaponBox selected) {
		mSelected = selected;
		for (WeaponBox box : mBoxes)
			box.setSelected(box == selected);
	}

	@Override
	public void onClick(View v) {
		if (v instanceof WeaponBox) {
			WeaponBox box = (WeaponBox) v;
			select(box);
			if (mWeaponChangeListener != null)
				mWeaponChangeListener.onWeaponChange(box.getName(), box.getDistance());
		} else if (mShootListener != null && mSelected != null) {
			mShootListener.onShoot(mSelected.getDistance());
		}
	}

	public void setOnShootListener(OnShootListener listener) {
		mShootListener = listener;
	}

	public void setOnWeaponChangeListener(onWeaponChangeListener listener) {
		mWeaponChangeListener = listener;
	}

	public interface OnShootListener {
		public void onShoot(int distance);
	}

	public interface onWeaponChangeListener {
		public void onWeaponChange(String name, int distance);
	}
}
