/*
 * A ViewPager subclass that adds no behaviour; its two constructors let it be created in code or
 * inflated from xml.
 */
package com.talsatix.streetglobalfight.menu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main content: a pager whose pages the lateral menu switches.
 */
public class SwitchFragment extends ViewPager {

	public SwitchFragment(Context context) {
		super(context);
	}

	public SwitchFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
