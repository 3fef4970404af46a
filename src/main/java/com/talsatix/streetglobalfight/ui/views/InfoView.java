/*
 * Shows a weapon name, a distance and a target count in three text views that are found after
 * inflation. Each setter ignores values that carry no meaning, so the text already on screen stays
 * in place.
 */
package com.talsatix.streetglobalfight.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsatix.streetglobalfight.R;

public class InfoView extends FrameLayout {

	TextView weaponTV;
	TextView distanceTV;
	TextView targetTV;
	
	public InfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InfoView(Context context) {
		this(context, null);
	}

	public InfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		weaponTV = (TextView) findViewById(R.id.infoview_weapon);
		distanceTV = (TextView) findViewById(R.id.infoview_distance);
		targetTV = (TextView) findViewById(R.id.infoview_targets);
	}
	
	/**
	 * Each value follows its own skip rule, so one ignored value does not stop the other two from
	 * being shown.
	 */
	public void setData(String weapon, int distance, int target) {
		setTarget(target);
		setWeapon(weapon);
		setDistance(distance);
	}
	
	public void setTarget(int target) {
		// Zero is shown. Only negative counts are skipped.
		if (target >= 0)
			targetTV.setText(String.valueOf(target));
	}
	
	public void setWeapon(String weapon) {
		if (weapon == null || TextUtils.isEmpty(weapon))
			return;
		
		weaponTV.setText(weapon);
	}
	
	public void setDistance(int distance) {
		// Distance must be positive; for example, 120 is shown as "120m".
		if (distance > 0)
			distanceTV.setText(String.valueOf(distance) + "m");
	}
}
