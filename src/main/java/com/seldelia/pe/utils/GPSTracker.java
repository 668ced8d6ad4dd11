/*
 * Reads positions once, in the constructor, and the getters never refresh them, so a newer fix
 * needs a new instance.
 */
package com.seldelia.pe.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The newest last known position among the enabled location providers; 0.0 when there is none.
 */
public class GPSTracker {

	private Location location;

	public GPSTracker(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			// Takes a fix only if it is strictly newer, so on equal times the provider listed
			// first wins.
			if (last != null && (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
		}
	}

	public double getLatitude() {
		return location == null ? 0.0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0.0 : location.getLongitude();
	}
}
