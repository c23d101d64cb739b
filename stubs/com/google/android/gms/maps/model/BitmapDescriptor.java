/*
 * Stand-in for Google Play services, which no registry here serves: just the members the WIMSON
 * app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.maps.model;

/** Names the drawable resource that a marker shows. */
public class BitmapDescriptor {
	/**
	 * The library's BitmapDescriptor exposes no such field.
	 */
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
