/*
 * Hosts five tabs, each running one day's event-list screen with offsets 0 to 4. Each tab is
 * labelled with its day. The labels use Constants.restarDiasFecha with the same counts those
 * screens pass to DownloadListEvents, so a tab's label and its list refer to the same day.
 */
package com.tormerel.wimson.client;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TabHost;

import com.tormerel.wimson.client.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventsActivity extends TabActivity {

	/**
	 * "E d" gives the Spanish short weekday and day of month. Five consecutive days never share a
	 * day of month, so the labels, also used as tab tags, are distinct.
	 */
	private static SimpleDateFormat formato = new SimpleDateFormat("E d", new Locale("es", "ES"));
	/**
	 * Static, so it and the labels are computed once at class load and keep that moment's days for
	 * the process's life. Each download, by contrast, reads the clock afresh.
	 */
	private static Date currentDate = new Date();
	private static final String dia_hoy = formato.format(currentDate);
	private static final String dia_m1 = formato.format(Constants.restarDiasFecha(currentDate, 1));
	private static final String dia_m2 = formato.format(Constants.restarDiasFecha(currentDate, 2));
	private static final String dia_m3 = formato.format(Constants.restarDiasFecha(currentDate, 3));
	private static final String dia_m4 = formato.format(Constants.restarDiasFecha(currentDate, 4));
	private ListView listEvents;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);

		/* TabHost will have Tabs */
		TabHost tabHost = getTabHost();

		/* Tab for Current day */
		TabHost.TabSpec daySpec = tabHost.newTabSpec(dia_hoy);
		daySpec.setIndicator(dia_hoy, getResources().getDrawable(R.drawable.icon_current));
		// With an Intent as content, the tab runs that activity inside itself; its onCreate starts
		// the download.
		Intent dayIntent = new Intent(this, CurrentEventActivity.class);
		daySpec.setContent(dayIntent);

		/* Tab for Minus 1 day */
		TabHost.TabSpec day1Spec = tabHost.newTabSpec(dia_m1);
		day1Spec.setIndicator(dia_m1, getResources().getDrawable(R.drawable.icon_day_1));
		Intent day1Intent = new Intent(this, DayMenusOneEventActivity.class);
		day1Spec.setContent(day1Intent);

		/* Tab for Minus 2 day */
		TabHost.TabSpec day2Spec = tabHost.newTabSpec(dia_m2);
		day2Spec.setIndicator(dia_m2, getResources().getDrawable(R.drawable.icon_day_2));
		Intent day2Intent = new Intent(this, DayMenusTwoEventActivity.class);
		day2Spec.setContent(day2Intent);

		/* Tab for Minus 3 days */
		TabHost.TabSpec day3Spec = tabHost.newTabSpec(dia_m3);
		day3Spec.setIndicator(dia_m3, getResources().getDrawable(R.drawable.icon_day_3));
		Intent day3Intent = new Intent(this, DayMenusThreeEventActivity.class);
		day3Spec.setContent(day3Intent);

		/* Tab for Minus 4 days */
		TabHost.TabSpec day4Spec = tabHost.newTabSpec(dia_m4);
		day4Spec.setIndicator(dia_m4, getResources().getDrawable(R.drawable.icon_day_4));
		Intent day4Intent = new Intent(this, DayMenusFourEventActivity.class);
		day4Spec.setContent(day4Intent);

		/* Adding all TabSpec to TabHost */
		tabHost.addTab(daySpec); // Adding current day tab
		// Tabs appear in the order added, and the first one added, today's, becomes the current
		// tab.
		tabHost.addTab(day1Spec); // Adding minus 1 day tab
		tabHost.addTab(day2Spec); // Adding minus 2 day tab
		tabHost.addTab(day3Spec); // Adding minus 3 day tab
		tabHost.addTab(day4Spec); // Adding minus 4 day tab

	}
}
