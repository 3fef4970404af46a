/*
 * Wraps a navigation drawer: a DrawerLayout and the MenuList inside it, both looked up by id in
 * the given Activity. Adapters given to setAdapter pass through a header-wrapping builder before
 * they reach the list. An optional ActionBarDrawerToggle, made by the nested DrawerToggleBuilder
 * and attached through addDrawerToggle, receives the drawer's open and close events plus the
 * activity's sync, configuration and options-item calls. Most other methods forward straight to
 * the layout or the list, using the list as the drawer view.
 */
package com.talsatix.streetglobalfight.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.talsatix.streetglobalfight.MainActivity;
import com.talsatix.streetglobalfight.R;
import com.talsatix.streetglobalfight.ui.views.MenuList;

public class MenuHelper {

    private DrawerLayout mDrawerLayout;
    private MenuList mDrawerList;
    Activity mContext;
    /**
     * Made once in the constructor and kept, so every setAdapter call feeds the same builder.
     */
    private MenuList.WrapHeaderMenuAdapter.Builder mWrapHeaderMenuAdapterBuilder;
    /**
     * Null until addDrawerToggle is called; syncState and onConfigurationChanged check for that,
     * but onOptionsItemSelected does not.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private MainActivity.ContentAdapter mContentAdapter;

    public MenuHelper(final Activity context) {
        mContext = context;
        try {
            mDrawerList = (MenuList) context.findViewById(R.id.left_drawer);
            mDrawerLayout = (DrawerLayout) context.findViewById(R.id.drawer_layout);
        } catch (ClassCastException e) {
            // Only a view of the wrong type lands here; it is rethrown as IllegalArgumentException
            // naming the activity class.
            throw new IllegalArgumentException(
                    new StringBuilder(context.getClass().getSimpleName())
                            .append(" must provid a drawerlist with id: R.id.left_drawer "
                                    + "and drawer layout with id R.id.drawer_layout")
                            .toString());
        }
        // Needs mDrawerList, so it must come after the lookups above.
        mWrapHeaderMenuAdapterBuilder = new MenuList.WrapHeaderMenuAdapter.Builder(mDrawerList);
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setAdapter(final ListAdapter adapter) {
        mWrapHeaderMenuAdapterBuilder.addApapter(adapter);
        // A new wrapped adapter is built on each call and replaces whatever the list had.
        mDrawerList.setAdapter(mWrapHeaderMenuAdapterBuilder.build());
    }

    public void syncState() {
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private void setDrawerToggleListener(ActionBarDrawerToggle drawerToggle) {
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mDrawerList.setOnItemClickListener(listener);
    }

    public void addDrawerToggle(ActionBarDrawerToggle drawerToggle) {
        // The field is set first because setDrawerToggleListener registers mDrawerToggle, so this
        // toggle becomes the layout's drawer listener.
        mDrawerToggle = drawerToggle;
        setDrawerToggleListener(drawerToggle);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mDrawerList);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    public void setItemChecked(int position, boolean checked) {
        mDrawerList.setItemChecked(position, checked);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Call addDrawerToggle first; with no toggle this throws NullPointerException.
        return mDrawerToggle.onOptionsItemSelected(item);
    }

    public void setContentAdapter(MainActivity.ContentAdapter adapter) {
        mContentAdapter = adapter;
    }

    public static class DrawerToggleBuilder {
        Activity mActivity;
        /**
         * Resource ids stay at -1 unless the matching setter is called, and build passes them to
         * the toggle as they are.
         */
        int resIdIcon = -1;
        int resOpenedTitle = -1;
        int resClosedTitle = -1;
        DrawerLayout.DrawerListener mListener;
        DrawerLayout mDrawerLayout;

        public DrawerToggleBuilder(Activity activity, DrawerLayout drawerLayout) {
            mActivity = activity;
            mDrawerLayout = drawerLayout;
        }

        public DrawerToggleBuilder setIcon(int resId) {
            resIdIcon = resId;
            return this;
        }

        public DrawerToggleBuilder setOpenedTitle(int resId) {
            resOpenedTitle = resId;
            return this;
        }

        public DrawerToggleBuilder setClosedTitle(int resId) {
            resClosedTitle = resId;
            return this;
        }

        public DrawerToggleBuilder setOnDrawerListener(DrawerLayout.DrawerListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Returns a toggle that first does its own handling of a drawer settling open or closed
         * and then forwards the event to the listener from setOnDrawerListener. That listener must
         * be set before the drawer moves, because it is called without a null check.
         */
        public ActionBarDrawerToggle build() {
            return new ActionBarDrawerToggle(mActivity, // host Activity
                    mDrawerLayout, // DrawerLayout object
                    resIdIcon, // nav drawer icon to replace 'Up' caret
                    resOpenedTitle, // "open drawer" description
                    resClosedTitle // "close drawer" description
            ) {

                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    mListener.onDrawerClosed(view);
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    mListener.onDrawerOpened(drawerView);
                }
            };
        }
    }
}
