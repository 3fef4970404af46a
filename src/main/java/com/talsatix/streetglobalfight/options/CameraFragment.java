/*
 * Drives the camera screen: a camera preview, an info view with the current weapon and enemy
 * count, a life view and a weapon control. It reads values from the App when the views are created
 * and on each start. While the fragment is resumed, two observers on ObserverManager keys keep
 * them current, one receiving the enemy list and one the life value. onResume adds the observers
 * and onPause removes them, so updates arrive only while the fragment is in the foreground.
 */
package com.talsatix.streetglobalfight.options;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatix.streetglobalfight.App;
import com.talsatix.streetglobalfight.BaseFragment;
import com.talsatix.streetglobalfight.GPSDialog;
import com.talsatix.streetglobalfight.R;
import com.talsatix.streetglobalfight.camera.CameraPreview;
import com.talsatix.streetglobalfight.controller.WeaponController;
import com.talsatix.streetglobalfight.data.GlobalContract;
import com.talsatix.streetglobalfight.ui.views.InfoView;
import com.talsatix.streetglobalfight.ui.views.LifeView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CameraFragment extends BaseFragment {
    public final static String TAG = "CameraFragment";

    private CameraPreview mPreview;
    private InfoView infoView;
    private LifeView mLifeView;
    private WeaponController.OnShootListener mListener;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the GPS provider is checked; when it is off, a GPSDialog is shown as the fragment
        // is created.
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        final boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled)
            showDialogFragment(GPSDialog.newInstance());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnShootListener; onViewCreated passes it to the
            // weapon control as that control's shoot listener.
            mListener = (WeaponController.OnShootListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("parent Activity must implement OnGameListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        mPreview = (CameraPreview) view.findViewById(R.id.cameraPreview);
        infoView = (InfoView) view.findViewById(R.id.infoHolderView);
        // Starts with "Gun" at its distance. Later weapon changes pass their own name and distance
        // with -1 as the third value.
        infoView.setData("Gun", WeaponController.START_DISTANCE, getApp().getEnemiesCount());
        mLifeView = (LifeView) view.findViewById(R.id.lifeView);
        mLifeView.setLife(getApp().getLife());
        final WeaponController weaponController = (WeaponController) view.findViewById(R.id.controller);
        weaponController.setOnShootListener(mListener);
        weaponController.setOnWeaponChangeListener(new WeaponController.onWeaponChangeListener() {
            @Override
            public void onWeaponChange(final String name, final int distance) {
                infoView.setData(name, distance, -1);
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isResumed", true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Values may have changed while the fragment was stopped and its observers were removed,
        // so they are read again from the App.
        infoView.setTarget(getApp().getEnemiesCount());
        mLifeView.setLife(getApp().getLife());
    }

    @Override
    public void onResume() {
        super.onResume();
        mPreview.onResume();
        // A Handler made here is tied to the main thread's looper, so posted updates reach the
        // views on the UI thread; ObserverManager keeps only the first handler given for a key.
        getObserverManger().addObserver(App.NOTIF_ENEMIES, enemyObserver, new Handler());
        getObserverManger().addObserver(App.NOTIF_SHOOT, lifeObserver, new Handler());
    }

    @Override
    public void onPause() {
        super.onPause();
        mPreview.onPause();
        // Removal mirrors onResume, so the observers stop touching views of a paused fragment; the
        // key always exists here because onResume registered it, so deleteObserver does not throw.
        getObserverManger().deleteObserver(App.NOTIF_ENEMIES, enemyObserver);
        getObserverManger().deleteObserver(App.NOTIF_SHOOT, lifeObserver);
    }

    Observer lifeObserver = new Observer() {
        @Override
        public void update(final Observable observable, final Object data) {
            // Data sent under NOTIF_SHOOT must be an Integer, or this cast throws
            // ClassCastException.
            mLifeView.setLife((Integer) data);
        }
    };

    Observer enemyObserver = new Observer() {
        @Override
        @SuppressWarnings("unchecked")
        public void update(final Observable observable, final Object data) {
            // Data sent under NOTIF_ENEMIES must be the enemy list; only its size is shown, as the
            // target count.
            final List<GlobalContract.Enemies.Enemy> list = (List<GlobalContract.Enemies.Enemy>) data;
            infoView.setTarget(list.size());
        }
    };
}
