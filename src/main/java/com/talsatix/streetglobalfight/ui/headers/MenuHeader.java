/*
 * Menu header row that shows a name string. Its text view and thumbnail view are looked up once
 * the layout has been inflated, and fillData writes the name into the text view. fillData needs
 * onFinishInflate to have run first, because both fields stay null until then.
 */
package com.talsatix.streetglobalfight.ui.headers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatix.streetglobalfight.R;
import com.talsatix.streetglobalfight.ui.Fillable;
import com.talsatix.streetglobalfight.ui.views.CircleImageView;

public class MenuHeader  extends RelativeLayout implements Fillable {
	TextView mNameTV;
	CircleImageView mCircleImage;

	public MenuHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuHeader(Context context) {
		this(context, null);
	}

	public MenuHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Child views exist only after XML inflation finishes, so they are looked up here rather than
	 * in a constructor.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mNameTV = (TextView) findViewById(R.id.header_menu_name);
		mCircleImage = (CircleImageView) findViewById(R.id.header_menu_thumbnail);
	}

	@Override
	public void fillData(Object data) {
		// A non-String object throws ClassCastException here. MenuList's adapter passes in the
		// header's FixedViewInfo data.
		String name = (String) data;
		mNameTV.setText(name);
		mCircleImage.setImageResource(-1);
	}

	@Override
	public String getValue() {
		return null;
	}
	

}
