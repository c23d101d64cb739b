/*
 * Lists the events for day offset 2 and opens MapActivity for a tapped row. The list is filled by
 * the DownloadListEvents task started in onCreate. Each row is that task's string map, so the
 * click handler copies its keys into intent extras.
 */
package com.tormerel.wimson.client;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.tormerel.wimson.client.util.Constants;

import java.util.HashMap;

public class DayMenusTwoEventActivity extends ListActivity {

	private ProgressDialog pDialog;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.ListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_menus_two_event);

		// The 2 becomes the task's dayminus, choosing which day's date goes into the request. The
		// null pDialog is replaced by the task's own dialog.
		DownloadListEvents loadData = new DownloadListEvents(this, pDialog, 2, Constants.getPrefsCel(getApplicationContext()));
		loadData.execute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView,
	 * android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		@SuppressWarnings("unchecked")
		HashMap<String, String> itemValue = (HashMap<String, String>) l.getItemAtPosition(position);

		Intent intent;
		try {
			intent = new Intent(DayMenusTwoEventActivity.this, MapActivity.class);
			intent.putExtra("Latitud", itemValue.get("latitud"));
			intent.putExtra("Longitud", itemValue.get("longitud"));
			// Here eventCode holds the description text and eventId the numeric code as a string,
			// as DownloadListEvents stored them.
			intent.putExtra("Evento", itemValue.get("eventCode"));
			intent.putExtra("Evento_code", itemValue.get("eventId"));
			// MapActivity shows the "OwnerTag" extra as the marker's snippet.
			intent.putExtra("OwnerTag", itemValue.get("ownertag"));
			intent.putExtra("TimeId", itemValue.get("time"));
			startActivity(intent);

		} catch (Exception ex) {
			// A null row or a failed start of MapActivity shows as a long toast instead of
			// crashing.
			Toast.makeText(getApplicationContext(),
					"Error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

}
