/*
 * Shows the player's position and the enemies on a map. On first creation it centers the map on
 * the App's location, and setUpMap then draws a blue marker for the player and a red marker for
 * each enemy. updateEnemies keeps one marker per enemy id, moving, adding and removing markers so
 * the map matches the latest list. It also sends an analytics event with the number of enemies
 * within 1500 meters. updateLocation and updateEnemies are synchronized, so they never change the
 * shared position and markers at the same time.
 */
package com.talsatix.streetglobalfight.options;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talsatix.streetglobalfight.BaseMapFragment;
import com.talsatix.streetglobalfight.data.GlobalContract;
import com.talsatix.streetglobalfight.ui.views.MapMakerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFragment extends BaseMapFragment {
    private GoogleMap mMap;

    private PositionMeHolder mPositionMeHolder;

    /**
     * Maps enemy ids to their markers on the map; updateEnemies keeps it in step with the enemy
     * list.
     */
    private HashMap <String , Marker> mMarkerHash = new HashMap<String , Marker>();

    /**
     * Set in onViewCreated only when there is no saved state; while true, updateEnemies counts
     * close enemies.
     */
    private boolean isFirstTime = false;

    LatLng latlngMe;
 
    /**
     * Returns the same kind of fragment as newMapFragment, typed as SupportMapFragment.
     */
    public static SupportMapFragment newInstance() {
        return MapFragment.newMapFragment();
    }

    public static MapFragment newMapFragment() {
        return new MapFragment();
    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMap = getMap();
        // No saved state means a first creation; after recreation the map is not centered again.
        if (savedInstanceState == null) {
            centerMap(getApp().getLocation());
            isFirstTime = true;
        }

        setUpMap();
    }

    @Override
    public void onActivityCreated( final Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
    }

    /**
    * Initialize the map.
    */
    public void setUpMap() {
        if (mMap == null) {
            return;
        }      
        // Zoom buttons are hidden; updateMap then draws the current position and the enemies.
        mMap.getUiSettings().setZoomControlsEnabled(false);
        updateMap();
    }

    public void updateMap(){
        // The own position first: updateEnemies counts the enemies near it.
        updateLocation(getApp().getLocation());
        updateEnemies(getApp().getEnemies());
    }

    /**
    * Updates user's location into the map
    *
    * @param location
    */
    public synchronized void updateLocation(Location location) {
        latlngMe = new LatLng(location.getLatitude(), location.getLongitude());
        // With no map, only the position is kept.
        if (mMap == null)
            return;
        if (mPositionMeHolder == null) {
            mPositionMeHolder = new PositionMeHolder();
            // Anchor 0.5, 0.5 puts the icon's center, not its bottom edge, on the position.
            mPositionMeHolder.markerMe = mMap.addMarker(new MarkerOptions().position(latlngMe)
                    .icon(BitmapDescriptorFactory.fromBitmap(MapMakerView.getMarker(getActivity(), Color.BLUE)))
                            .anchor(0.5f, 0.5f));
        } else {
            mPositionMeHolder.setPosition(latlngMe);
        }
    }


    /**
    * Update enemies positions
    *
    * @param list
    *           Enemies list
    */
    public synchronized void updateEnemies(List<GlobalContract.Enemies.Enemy> list) {
        if (mMap == null || list == null)
            return;
        // Copy of the current markers, from which each enemy still in the list is removed.
        // Example: with markers for A and B and a list of B and C, B stays and moves if needed, C
        // gets a new marker, and A is left here and removed below.
        final HashMap<String, Marker> entryMap = new HashMap<String, Marker>(mMarkerHash);
        int closeEnemies = 0;
        for (GlobalContract.Enemies.Enemy enemy : list) {
            final String uuid = enemy.getUuid();
            if (isFirstTime && latlngMe != null) {
                float[] result = new float[1];
                Location.distanceBetween(latlngMe.latitude, latlngMe.longitude, enemy.getLatitude(), enemy.getLongitude(), result);
                // distanceBetween gives meters, so an enemy counts as close when it is within 1500
                // m of the player.
                if (result[0] < 1500)
                    closeEnemies++;
            }
            Marker marker = mMarkerHash.get(uuid);
            if (marker != null) {
                float[] dist = new float[1];
                Location.distanceBetween(marker.getPosition().latitude, marker.getPosition().longitude, enemy.getLatitude(), enemy.getLongitude(), dist);
                // Changes of 5 m or less are ignored, so small position jitter does not move the
                // marker.
                if (dist[0] > 5)
                    marker.setPosition(new LatLng(enemy.getLatitude(), enemy.getLongitude()));
                // If the list holds an id twice, the second occurrence finds the marker made for
                // the first, so one marker per id is kept.
                entryMap.remove(uuid);
                continue;
            }
            Marker newMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(enemy.getLatitude(), enemy.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(MapMakerView.getMarker(getActivity(), Color.RED)))
                            .anchor(0.5f, 0.5f));
            mMarkerHash.put(uuid, newMarker);
        }
        // markers left in entryMap belong to enemies no longer in the list
        for (Map.Entry<String, Marker> entry : entryMap.entrySet()) {
            entry.getValue().remove();
            mMarkerHash.remove(entry.getKey());
        }
        // Sent on every call; closeEnemies stays 0 when isFirstTime is false or the player's
        // position is unknown.
        getApp().sendEvent(new HitBuilders.EventBuilder().setCategory("Massa critica").setAction("matches").setLabel("closed enemies: " + closeEnemies));
    }

    /**
     * Centers the map at the specified location.
     *
     * @param location
     *            containing the location's information.
     */
    public void centerMap(Location location) {
        if (mMap != null)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17));
    }

    private static class PositionMeHolder {
        public Marker markerMe = null;
        /**
         * setPosition checks both fields for null, so either may be absent; this class only ever
         * sets markerMe.
         */
        public Circle circle = null;

        public void setPosition(LatLng latlng) {
            if (markerMe != null)
                markerMe.setPosition(latlng);
            if (circle != null)
                circle.setCenter(latlng);
        }
    }
}
