/*
 * Lists the events for day offset 0 and opens MapActivity for a tapped row. onCreate sets the
 * layout and starts a DownloadListEvents task, which fills this list later on the UI thread. Each
 * row is a string map built by that task, so the click handler reads the task's keys and forwards
 * them as extras.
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

public class CurrentEventActivity extends ListActivity {

	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_current_event);

		// pDialog is never assigned, so null goes in; the task creates and dismisses its own
		// dialog.
		DownloadListEvents loadData = new DownloadListEvents(this, pDialog, 0, Constants.getPrefsCel(getApplicationContext()));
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
			intent = new Intent(CurrentEventActivity.this, MapActivity.class);
			intent.putExtra("Latitud", itemValue.get("latitud"));
			intent.putExtra("Longitud", itemValue.get("longitud"));
			// The task stores the event's description under eventCode and its numeric code under
			// eventId, so Evento gets text and Evento_code the number.
			intent.putExtra("Evento", itemValue.get("eventCode"));
			intent.putExtra("Evento_code", itemValue.get("eventId"));
			intent.putExtra("Tag", itemValue.get("tag"));
			// Only this screen also passes the raw "tag"; every screen passes "ownertag" as
			// "OwnerTag".
			intent.putExtra("OwnerTag", itemValue.get("ownertag"));
			intent.putExtra("TimeId", itemValue.get("time"));
			startActivity(intent);

		} catch (Exception ex) {
			// A null row or a failed launch ends here as a long toast rather than a crash.
			Toast.makeText(getApplicationContext(),
					"Error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

}
