/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.obralia.gulf.league;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.obralia.gulf.league.permission.MAPS_RECEIVE";
    }
}
