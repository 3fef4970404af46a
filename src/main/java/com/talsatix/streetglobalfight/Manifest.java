/*
 * Holds the Maps receive permission name as a string constant.
 */
package com.talsatix.streetglobalfight;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.example.googlemaps.permission.MAPS_RECEIVE";
    }
}
