/*
 * Stand-in for Google Play services, which no registry here serves: just the members the WIMSON
 * app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
