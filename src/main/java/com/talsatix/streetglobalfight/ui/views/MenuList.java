/*
 * ListView that stores header and footer rows as FixedViewInfo entries in its own public lists
 * instead of adding them to the list directly. WrapHeaderMenuAdapter wraps a content adapter with
 * those rows and is built through its Builder. Whenever a header or footer view is requested, the
 * adapter fills that view with the data stored for it. Builder(MenuList) passes the list's own
 * header and footer lists to the adapter.
 */
package com.talsatix.streetglobalfight.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talsatix.streetglobalfight.ui.Fillable;

import java.util.ArrayList;

public class MenuList extends ListView {

	public ArrayList<ListView.FixedViewInfo> headerViewInfos = new ArrayList<ListView.FixedViewInfo>();
	public ArrayList<ListView.FixedViewInfo> footerViewInfos = new ArrayList<ListView.FixedViewInfo>();

	public MenuList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuList(Context context) {
		this(context, null);
	}

	public MenuList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void addHeader(int resLayout, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		info.data = data;
		// The row is inflated with no parent, so root layout params from the XML are not applied.
		// The row's view must implement Fillable, because the adapter's getView casts it to
		// Fillable.
		info.view = LayoutInflater.from(getContext()).inflate(resLayout,null);
		info.isSelectable = isSelectable;
		headerViewInfos.add(info);
	}

	public void addFooter(int resLayout, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		info.data = data;
		info.view = LayoutInflater.from(getContext()).inflate(resLayout,null);
		info.isSelectable = isSelectable;
		footerViewInfos.add(info);
	}

	public static class WrapHeaderMenuAdapter extends HeaderViewListAdapter {

		public WrapHeaderMenuAdapter(ArrayList<ListView.FixedViewInfo> headerViewInfos, ArrayList<ListView.FixedViewInfo> footerViewInfos, ListAdapter adapter) {
			super(headerViewInfos, footerViewInfos, adapter);
		}
		
		/**
		 * For header and footer positions, HeaderViewListAdapter.getItem returns the FixedViewInfo
		 * data set in addHeader or addFooter, and that data is then passed to fillData.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Header and footer views must implement Fillable, and getItem returns their
			// FixedViewInfo data.
			if (getItemViewType(position) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				Fillable fillable = (Fillable) view;
				fillable.fillData(getItem(position));
			}
			return view;
		}
		
		public static class Builder {
			ArrayList<ListView.FixedViewInfo> headerViewInfos = null;
			ArrayList<ListView.FixedViewInfo> footerViewInfos = null;
			ListAdapter adapter;
			MenuList list;
			
			/**
			 * With this constructor, the header and footer lists stay null unless addHeadersInfo
			 * or addFootersInfo sets them.
			 */
			public Builder() { }
			
			/**
			 * Keeps references to the list's own ArrayLists rather than copies. The content
			 * adapter still has to be set with addApapter.
			 */
			public Builder(MenuList list) {
				this.footerViewInfos = list.footerViewInfos;
				this.headerViewInfos = list.headerViewInfos;
			}
			
			public Builder addHeadersInfo(ArrayList<ListView.FixedViewInfo> headerViewInfos) {
				this.headerViewInfos = headerViewInfos;
				return this;
			}
			
			public Builder addFootersInfo(ArrayList<ListView.FixedViewInfo> footerViewInfos) {
				this.footerViewInfos = footerViewInfos;
				return this;
			}
			
			/**
			 * build passes null as the content adapter if this was never called.
			 */
			public Builder addApapter(ListAdapter adapter) {
				this.adapter = adapter;
				return this;
			}
			
			public WrapHeaderMenuAdapter build() {
				return new WrapHeaderMenuAdapter(headerViewInfos, footerViewInfos, adapter);
			}
			
		}
		

	}
}
