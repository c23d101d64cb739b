/*
 * Stand-in for Google Play services, which no registry here serves: just the members the WIMSON
 * app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
