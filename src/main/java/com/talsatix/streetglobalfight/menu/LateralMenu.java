/*
 * Builds the lateral menu's rows from an xml resource. build walks the pull parser's events and
 * turns every item start tag, at any depth, into a title and icon pair in document order. It
 * closes the parser whether or not parsing succeeds.
 */
package com.talsatix.streetglobalfight.menu;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One row of the lateral menu: a title and an icon.
 */
public class LateralMenu {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private String title;
	private int resId;

	public LateralMenu(String title, int resId) {
		this.title = title;
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public int getResId() {
		return resId;
	}

	/**
	 * Read the rows of an xml resource, each an item with android:title and android:icon, in
	 * their order.
	 */
	public static List<LateralMenu> build(Context context, int xmlRes)
			throws XmlPullParserException, IOException, ParseException {
		List<LateralMenu> list = new ArrayList<LateralMenu>();
		XmlResourceParser parser = context.getResources().getXml(xmlRes);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName()))
					continue;
				String title = parser.getAttributeValue(ANDROID_NS, "title");
				// A missing icon gives the default 0, which the next check treats like a missing
				// title.
				int icon = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
				if (title == null || icon == 0)
					throw new ParseException("menu item without title or icon: " + parser.getPositionDescription(), parser.getLineNumber());
				list.add(new LateralMenu(title, icon));
			}
		} finally {
			parser.close();
		}
		return list;
	}
}
