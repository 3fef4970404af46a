/*
 * Shows the map screen: a child map fragment and a text line counting targets, both kept current
 * from enemy-list and location notifications that arrive only while the fragment is resumed. Enemy
 * updates go to the map and the counter, and location updates go to the map alone.
 */
package com.talsatix.streetglobalfight.options;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsatix.streetglobalfight.App;
import com.talsatix.streetglobalfight.BaseFragment;
import com.talsatix.streetglobalfight.R;
import com.talsatix.streetglobalfight.data.GlobalContract;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OuterMapFragment extends BaseFragment {

    public static final String INFO_TARGET= "Targets: " ;

    MapFragment fragment;

    TextView mInfoView;


    /**
     * Receives the enemy list as the notification payload. The counter is refreshed even when no
     * map fragment is attached, which relies on onViewCreated having set mInfoView before onResume
     * registers this observer.
     */
    Observer enemyObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            List<GlobalContract.Enemies.Enemy> enemies = (List) data;
            if (fragment != null) {
                fragment.updateEnemies(enemies);
            }
            mInfoView.setText(INFO_TARGET + enemies.size());
        }
    };


    Observer locationObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {

            if (fragment != null) {
                fragment.updateLocation((Location) data);
            }

        }
    };

    public static OuterMapFragment newInstance() {
        return new OuterMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looking up the tag first reuses a child fragment that the child manager restored after
        // recreation, so a second map is not added on top of it.
        fragment  = (MapFragment) getChildFragmentManager().findFragmentByTag("map");
        if (fragment == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            fragment = MapFragment.newMapFragment();


            ft.add(R.id.map_container, fragment ,"map");
            ft.commit();

        }

        mInfoView = (TextView) view.findViewById(R.id.infoView);
        mInfoView.setText(INFO_TARGET + getApp().getEnemies().size());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each Handler built here binds to the looper of the thread running onResume, which is the
        // main thread for lifecycle callbacks, so both observers touch the views from it.
        getObserverManger().addObserver(App.NOTIF_ENEMIES, enemyObserver, new Handler());
        getObserverManger().addObserver(App.NOTIF_LOCATION,locationObserver, new Handler());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removal mirrors the onResume registration, so no update reaches the views while the
        // fragment is paused.
        getObserverManger().deleteObserver(App.NOTIF_ENEMIES,enemyObserver);
        getObserverManger().deleteObserver(App.NOTIF_LOCATION,locationObserver);
    }

}
