/*
 * Stand-in for Google Play services, which no registry here serves: just the members the WIMSON
 * app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the markers that are on it and where its camera is. */
public class GoogleMap {
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private LatLng cameraTarget;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	public void animateCamera(CameraUpdate update) {
		// Moves at once, with no animation, unlike the real map.
		moveCamera(update);
	}

	/** The markers on the map, for a test to look at. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** Where the camera points, for a test to look at. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}
}
