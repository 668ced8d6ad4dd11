// Stand-in for Google Maps' GoogleMap: draws nothing; keeps its markers and camera position so
// they can be read back (getMarkers, getCameraPosition).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition;

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void clear() {
		markers.clear();
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	/** The last position animateCamera moved to, or null before any. */
	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}
}
