/*
 * Robolectric tests of the events screen against the local server that the Servers rule starts
 * around each test. Before each test a registration "reg-1" is stored, so the screens have a phone
 * to ask about. The tab helper opens EventsActivity on one day's tab and checks that day's label.
 * It then launches the list activity named by the tab's intent and waits until its adapter is set.
 * The tests check today's rows, empty older days, an empty list without a server, a tapped row
 * shown on the map, and a list that is recreated while its download is still pending.
 */
package com.tormerel.wimson.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tormerel.wimson.client.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {
	@Rule
	public final Servers servers = new Servers();

	@Before
	public void register() {
		// Writes registration_id, appVersion 1 and the test cell number into the
		// "RegisterActivity" preferences before any activity is built.
		Servers.register("reg-1");
	}

	/**
	 * Opens the events screen on the given tab, starts the tab's list activity from the tab's intent
	 * (Robolectric's TabHost starts none) and waits for that day's list.
	 */
	@SuppressWarnings("unchecked")
	private static ListActivity tab(int day) throws Exception {
		EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
		TabHost host = events.getTabHost();
		host.setCurrentTab(day);
		ShadowTabSpec spec = Shadow.extract(shadowOf(host).getCurrentTabSpec());
		// Day 0 is today, and each higher tab index is one more day back.
		Date shown = Constants.restarDiasFecha(new Date(), day);
		// The tab label is the Spanish short weekday followed by the day of the month, in the "E
		// d" pattern.
		assertEquals(new SimpleDateFormat("E d", new Locale("es", "ES")).format(shown), spec.getIndicatorLabel());
		Intent content = spec.getContentAsIntent();
		Class<ListActivity> screen = (Class<ListActivity>) Class.forName(content.getComponent().getClassName());
		ListActivity list = Robolectric.buildActivity(screen, content).setup().get();
		// Runs the main looper until the download sets the adapter. After ten seconds it fails
		// with "timed out".
		Servers.await(() -> list.getListAdapter() != null);
		return list;
	}

	@Test
	public void todaysTabListsThePhonesEventsFromTheServer() throws Exception {
		ListActivity today = tab(0);
		assertTrue(today instanceof CurrentEventActivity);
		ListAdapter rows = today.getListAdapter();
		assertEquals(2, rows.getCount());
		// Position 1 is the list's second row.
		View row = rows.getView(1, null, today.getListView());
		assertEquals("Juanita", ((TextView) row.findViewById(R.id.tag)).getText());
		assertEquals("LLegada al Colegio", ((TextView) row.findViewById(R.id.event)).getText());
		// Only the end of the time text is checked, so whatever comes before the time of day is
		// not tested.
		assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().endsWith("07:05:00"));
	}

	@Test
	public void aDayWithoutEventsOrWithoutServerShowsAnEmptyList() throws Exception {
		// Entry day - 2 is the activity class expected for tabs 2, 3 and 4.
		Class<?>[] older = { DayMenusTwoEventActivity.class, DayMenusThreeEventActivity.class, DayMenusFourEventActivity.class };
		for (int day = 2; day <= 4; day++) {
			ListActivity list = tab(day);
			assertEquals(older[day - 2], list.getClass());
			assertEquals(0, list.getListAdapter().getCount());
		}
		// Stopping the server here is harmless for the rule's own after(), because stop() sets the
		// server to null and does nothing the second time.
		servers.stop();
		// With no server, today's list still gets an adapter, and it is empty.
		assertEquals(0, tab(0).getListAdapter().getCount());
	}

	@Test
	public void aTappedRowIsShownOnTheMap() throws Exception {
		ListActivity yesterday = tab(1);
		assertEquals(3, yesterday.getListAdapter().getCount());
		// Clicks position 1 with id 1. The started intent is then handed to MapActivity by hand,
		// since Robolectric records it without launching it.
		yesterday.getListView().performItemClick(null, 1, 1);
		Intent shown = shadowOf(yesterday).getNextStartedActivity();
		Activity mapScreen = Robolectric.buildActivity(MapActivity.class, shown).setup().get();
		GoogleMap map = ((MapFragment) mapScreen.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		// Yesterday is taken as exactly 86400000 ms, 24 hours, before now, formatted in the
		// default zone.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		assertEquals(day + " 15:10:00: Salida del Colegio", marker.getTitle());
		assertEquals("Juanita", marker.getSnippet());
		assertEquals(R.drawable.son_scol, marker.getIcon().resourceId);
		assertEquals(4.6601, marker.getPosition().latitude, 1e-9);
		// The camera is on the tapped event's own position.
		assertEquals(4.6601, map.getCameraTarget().latitude, 1e-9);
	}

	@Test
	public void aListRotatedAwayBeforeItsEventsArriveIsLeftAlone() throws Exception {
		// the downloads wait until the screen has been recreated, then run one after the other
		PausedExecutorService downloads = new PausedExecutorService();
		// While this executor is installed, AsyncTasks queue instead of running.
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		ActivityController<CurrentEventActivity> controller = Robolectric.buildActivity(CurrentEventActivity.class).setup();
		ListActivity gone = controller.get();
		// recreate() replaces the first instance, so each instance's download is still queued at
		// this point.
		ListActivity shown = controller.recreate().get();
		// Runs the queued downloads one after another, after the recreation.
		downloads.runAll();
		downloads.shutdown();
		Servers.await(() -> shown.getListAdapter() != null);
		assertEquals(2, shown.getListAdapter().getCount());
		// The replaced instance never gets an adapter.
		assertNull(gone.getListAdapter());
	}
}
