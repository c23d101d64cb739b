/*
 * Fetches one day's events for a phone number and shows them in the calling ListActivity.
 * onPreExecute shows a non-cancelable dialog on the UI thread. doInBackground then fetches and
 * parses the JSON on a worker thread. onPostExecute dismisses the dialog, turns each Event into a
 * string map and binds the maps with a SimpleAdapter. Any error is kept in error and shown as a
 * toast after the list.
 */
package com.tormerel.wimson.client;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.tormerel.wimson.client.util.Constants;
import com.tormerel.wimson.labs.model.Event;
import com.tormerel.wimson.labs.model.EventsRouts;
import com.tormerel.wimson.labs.model.ListEvents;
import com.tormerel.wimson.labs.util.InvokeHTTPRestTask;
import com.tormerel.wimson.labs.util.JSONParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadListEvents extends AsyncTask<String, Void, List<Event>> {

	private ListActivity form;
	/**
	 * Day offset passed with today's date to Constants.restarDiasFecha; the screens pass 0 to 4.
	 */
	private int dayminus = 0;
	/**
	 * Backs the adapter; each map holds the three displayed keys plus the ones the click handlers
	 * forward.
	 */
	ArrayList<HashMap<String, String>> dayList = new ArrayList<HashMap<String, String>>();
	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat oriformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * hh is a 12-hour clock with no am/pm marker, so 14:05:00 prints as 02:05:00.
	 */
	final SimpleDateFormat printformat = new SimpleDateFormat("EEE, MMM d, yyyy hh:mm:ss", new Locale("es", "ES"));
	private ProgressDialog pDialog;
	private String cel;
	private String error;

	/**
	 * Whatever _pDialog is passed is overwritten in onPreExecute, so only the task's own dialog is
	 * shown and dismissed.
	 */
	public DownloadListEvents(ListActivity activity, ProgressDialog _pDialog, int daym, String _cel) {
		form = activity;
		dayminus = daym;
		pDialog = _pDialog;
		cel = _cel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pDialog = new ProgressDialog(form);
		pDialog.setMessage("Cargando Eventos ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);

		pDialog.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected List<Event> doInBackground(String... params) {

		Log.d("C2DM", "Sending get all eventos from my application server");

		List<Event> events = new ArrayList<Event>();

		try {

			// The query holds the day as dd/MM/yyyy plus cel; Uri.Builder encodes both.
			Uri uri = new Uri.Builder().scheme("https").authority("app-server.example").path("/event")
							.appendQueryParameter("date", format.format(Constants.restarDiasFecha(new Date(), dayminus)))
							.appendQueryParameter("cel", cel).build();
			JSONParser connection = new JSONParser();
			JSONObject jobj = connection.callService(uri.toString(), InvokeHTTPRestTask.METHOD_GET, null);

			// A null reply leaves the list empty without setting error, so no toast appears.
			if (jobj != null) {
				JSONArray jarraeventos = jobj.getJSONArray("eventos");
				// Each element needs an int eventCode and six string keys. A missing key throws
				// into the catch, keeping only the events parsed before it.
				for (int i = 0; i < jarraeventos.length(); i++) {

					JSONObject jeve = jarraeventos.getJSONObject(i);

					Event e = new Event();
					e.setEvent(EventsRouts.getById(jeve.getInt("eventCode")));
					e.setLatitud(jeve.getString("latitud"));
					e.setLongitud(jeve.getString("longitud"));
					e.setRuta(jeve.getString("ruta"));
					e.setTag(jeve.getString("tag"));
					e.setTime(jeve.getString("time"));
					e.setOwnertag(jeve.getString("ownertag"));
					events.add(e);
				}
			}

		} catch (Exception ex) {
			Log.e("SyncServerService.error", ex.getMessage(), ex);
			// String.valueOf turns a null message into the text "null", so every exception leads
			// to a toast.
			error = String.valueOf(ex.getMessage());
		}

		return events;
	}

	/**
	 * Fills the list with the downloaded events.
	 */
	@Override
	protected void onPostExecute(List<Event> values) {

		// A screen destroyed meanwhile (left or rotated) has lost its dialog and list; its new
		// instance downloads its own.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && form.isDestroyed()) {
			return;
		}
		pDialog.dismiss();

		ListEvents aevents = new ListEvents();

		for (Event data : values) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("time", data.getTime());
			/* agregando fecha formatedata tanto para time(puede borrarse) */
			String timeid = data.getTime();
			String timeitfmt;
			try {
				// If the start of the string does not fit yyyy-MM-dd HH:mm:ss, the row shows the
				// raw time.
				Date time = oriformat.parse(timeid);
				timeitfmt = printformat.format(time);
			} catch (ParseException e) {
				timeitfmt = data.getTime();
			}
			map.put("timefmt", timeitfmt);
			/*--------------------------------------------*/
			map.put("tag", data.getTag());
			map.put("eventCode", data.getEvent().getDescription());
			map.put("eventId", String.valueOf(data.getEvent().getCode()));
			map.put("latitud", data.getLatitud());
			map.put("longitud", data.getLongitud());
			map.put("ownertag", data.getOwnertag());
			map.put("position", "LT:" + data.getLatitud() + ";LONG:" + data.getLongitud());
			dayList.add(map);
			aevents.add(data);
		}

		// Only ownertag, timefmt and eventCode are drawn, into the tag, time and event views
		// respectively.
		ListAdapter adapter = new SimpleAdapter(form, dayList
						, R.layout.list_item_default,
						new String[] { "ownertag", "timefmt", "eventCode" }
						, new int[] { R.id.tag, R.id.time, R.id.event });

		form.setListAdapter(adapter);
		if (error != null) {
			Toast.makeText(form, "Error al traer los eventos del servidor: " + error, Toast.LENGTH_LONG).show();
		}

	}
}
