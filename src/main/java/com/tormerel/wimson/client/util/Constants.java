/*
 * Holds the app's shared string keys, server URLs and request codes, plus two static helpers: one
 * moves a Date back by whole days and one reads the stored cell number from private
 * SharedPreferences. The class cannot be instantiated.
 */
package com.tormerel.wimson.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerel.wimson.client.RegisterActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Constants values for all application
 */
public class Constants {

	public static final String SENDER = "YOUR_GCM_SENDER_ID";// PROYECTO GCM
	public static final String HOST = "app-server.example";
	public static final String PROTOCOL = "http";
	public static final String PATH_EVENT = "/event";
	/**
	 * The URL_* values below are all built from PROTOCOL and HOST, so changing either one moves
	 * every server endpoint together.
	 */
	public static final String URL_BASE = PROTOCOL + "://" + HOST;
	/**
	 * The "/event" path is written out again here, so editing PATH_EVENT does not change
	 * URL_EVENT.
	 */
	public static final String URL_EVENT = URL_BASE + "/event";
	public static final String URL_REG = URL_BASE + "/register";
	public static final String URL_UNREG = URL_BASE + "/unregister";
	public static final String URL_LASTEVENTS = URL_BASE + "/evento";
	
	public static final String JSON_CODE = "codigo";
	public static final String PARAM_DATE = "date";
	public static final String PARAM_CEL = "cel";
	public static final String JSON_MSG = "mensaje";

	public static final String EMAIL = "email";
	public static final String CELLNUMBER = "cellnumber";

	public static final String FIELD_TAG = "tag";
	public static final String FIELD_POS = "position";
	public static final String FIELD_TIME = "time";
	public static final String FIELD_TIME_FMT = "timefmt";
	public static final String FIELD_EVENTO = "eventCode";
	public static final String FIELD_EVENTO_CODE = "eventId";
	public static final String FIELD_RUTA = "ruta";
	public static final String FIELD_LATITUD = "latitud";
	public static final String FIELD_LONGITUD = "longitud";
	public static final String FIELD_EVENTOS = "eventos";
	public static final String FIELD_OWNERTAG = "ownertag";

	// Intent extras
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public static final String TAG = "WIMSON_FAMILY";

	/**
	 * No instantiation allowed.
	 */
	private Constants() {
		// Throwing here, not just keeping the constructor private, also blocks instantiation
		// through reflection.
		throw new UnsupportedOperationException();
	}

	/**
	 * Restar un nro de dias a la fecha recibida.
	 * 
	 * @param fecha
	 *            Fecha base
	 * @param nroDias
	 *            Numero de dias a restar.
	 * @return Nueva fecha.
	 */
	public static Date restarDiasFecha(Date fecha, int nroDias) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(fecha);
		// Negating nroDias turns add into subtract, so a negative nroDias moves the date forward.
		// Calendar carries the change across month and year ends, so subtracting 5 days from the
		// 3rd lands near the end of the previous month.
		calendar.add(Calendar.DAY_OF_YEAR, nroDias * -1);
		return calendar.getTime();
	}

	public static String getPrefsCel(Context ctx) {
		final SharedPreferences prefs = getGcmPreferences(ctx);
		// Returns an empty string, not null, when no cell number has been stored yet.
		return prefs.getString(CELLNUMBER, "");
	}

	private static SharedPreferences getGcmPreferences(Context context) {
		// The preferences file is named after RegisterActivity's simple name. Any code that writes
		// CELLNUMBER must use this same file name for getPrefsCel to find the value.
		return context.getSharedPreferences(
				RegisterActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
}
