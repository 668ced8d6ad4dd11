/*
 * Exposes the app's Maps receive permission name as a constant.
 */
package com.seldelia.pe.main;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.seldelia.pe.permission.MAPS_RECEIVE";
    }
}
