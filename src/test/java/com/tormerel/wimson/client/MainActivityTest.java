/*
 * Robolectric tests of MainActivity, the map screen with a side drawer, run against the local
 * server from the Servers rule. With a stored registration, resuming marks today's incidents and
 * the child's events on the map. It also fills the drawer counts and moves the camera to the
 * newest event. The options menu starts and stops route polling, which adds bus markers until it
 * is stopped or the screen is paused. executeCallback feeds bus replies in directly to test how
 * markers and camera follow them. Drawer entries each start their own screen.
 */
package com.tormerel.wimson.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public final Servers servers = new Servers();

	/**
	 * The GoogleMap held by the activity's map fragment.
	 */
	private static GoogleMap map(Activity activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * The icon resource id of each marker, in the map's marker order.
	 */
	private static List<Integer> icons(GoogleMap map) {
		List<Integer> icons = new ArrayList<Integer>();
		for (Marker m : map.getMarkers()) {
			icons.add(m.getIcon().resourceId);
		}
		return icons;
	}

	/**
	 * Drawer rows are maps; the tests read their "menu" and "count" keys.
	 */
	private static Map<?, ?> drawerEntry(Activity activity, int position) {
		return (Map<?, ?>) ((ListView) activity.findViewById(R.id.left_drawer)).getItemAtPosition(position);
	}

	@Test
	public void registeredResumeMarksTodaysIncidentsAndChildEvents() throws Exception {
		Servers.register("reg-1");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GoogleMap map = map(activity);
		// Waits for both the four markers and the count "4" on drawer entry 1, since each arrives
		// from its own download.
		Servers.await(() -> map.getMarkers().size() == 4 && "4".equals(drawerEntry(activity, 1).get("count")));
		List<Integer> icons = icons(map);
		assertTrue(icons.containsAll(Arrays.asList(R.drawable.traff_denso, R.drawable.crash_bus,
				R.drawable.son_sc, R.drawable.son_llcol)));
		assertTrue(map.getMarkers().stream().anyMatch(m -> m.getTitle().equals("Ruta 12")));
		assertTrue(map.getMarkers().stream().anyMatch(m -> m.getTitle().equals("Juanita")));
		// the newest of all: the child reached school at 07:05
		assertEquals(4.6601, map.getCameraTarget().latitude, 1e-9);
	}

	@Test
	public void unregisteredStartShowsDrawerAndAsksToRegister() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Eight entries, with Registro at position 0 and an empty count while nothing is
		// registered.
		assertEquals(8, ((ListView) activity.findViewById(R.id.left_drawer)).getCount());
		assertEquals("Registro", drawerEntry(activity, 0).get("menu"));
		assertEquals("", drawerEntry(activity, 1).get("count"));
		assertTrue(activity.getActionBar().isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Primero debe registrar"));
		// Gives any background work time to start, so the marker check below would see markers if
		// any were added.
		Thread.sleep(300);
		Servers.await(() -> true);
		assertTrue(map(activity).getMarkers().isEmpty());
	}

	@Test
	public void locatingRoutesPollsBusesUntilStopped() throws Exception {
		Servers.register("reg-1");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		GoogleMap map = map(activity);
		// The first downloads finish before the menu is touched, so the markers counted below come
		// from polling.
		Servers.await(() -> map.getMarkers().size() == 4);
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Starts route polling, and the item's title switches to "Deterner".
		activity.onOptionsItemSelected(menu.findItem(R.id.mn_evnt));
		assertEquals("Deterner", menu.findItem(R.id.mn_evnt).getTitle());
		// the camera stops following
		activity.onOptionsItemSelected(menu.findItem(R.id.mn_lock_mapa));
		assertEquals("Autonavegacion en el mapa", menu.findItem(R.id.mn_lock_mapa).getTitle());
		// the phone follows Ruta 12 only
		Servers.await(() -> icons(map).contains(R.drawable.bus1));
		// Only one bus marker, for Ruta 12; the check below confirms no Ruta 7 marker appears.
		assertEquals(1, icons(map).stream().filter(i -> i == R.drawable.bus1).count());
		assertTrue(map.getMarkers().stream().noneMatch(m -> m.getTitle().equals("Ruta 7")));
		// Following is off, so the camera stays on the child's latest event at latitude 4.6601.
		assertEquals(4.6601, map.getCameraTarget().latitude, 1e-9);

		activity.onOptionsItemSelected(menu.findItem(R.id.mn_evnt));
		assertEquals("Ubicar la(s) ruta(s)", menu.findItem(R.id.mn_evnt).getTitle());
		Bundle state = new Bundle();
		activity.onSaveInstanceState(state);
		// After stopping, the saved state records MUESTRA_RUTA as false.
		assertFalse(state.getBoolean("MUESTRA_RUTA"));
		activity.onOptionsItemSelected(menu.findItem(R.id.mn_evnt));
		assertEquals("Deterner", menu.findItem(R.id.mn_evnt).getTitle());
		// leaving the screen stops the polling, which would otherwise outlive this test
		controller.pause();
	}

	@Test
	public void routePollingGoesOnWhenTheScreenComesBack() throws Exception {
		Servers.register("reg-1");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.mn_evnt));
		// Pausing and resuming with polling on starts it again, so bus markers still appear.
		controller.pause().resume();
		Servers.await(() -> icons(map(activity)).contains(R.drawable.bus1));
		controller.pause();
	}

	@Test
	public void busRepliesOfMoreThenFewerRoutesMoveMarkersAndCamera() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GoogleMap map = map(activity);
		String bus12 = "{\"latitud\":\"4.658\",\"longitud\":\"-74.056\",\"time\":\"2014-03-05 07:00:00\",\"eventCode\":9,\"nombre\":\"Ruta 12\"}";
		String bus7 = "{\"latitud\":\"4.7\",\"longitud\":\"-74.04\",\"time\":\"2014-03-05 07:00:00\",\"eventCode\":9,\"nombre\":\"Ruta 7\"}";
		// Result code 1 is handled as a reply of bus positions in a JSON array.
		activity.executeCallback("[" + bus12 + "]", 1);
		activity.executeCallback("[" + bus12 + "," + bus7 + "]", 1);
		// A reply with two routes gives two bus markers. The camera goes to 4.7, the last route's
		// latitude.
		assertEquals(2, icons(map).stream().filter(i -> i == R.drawable.bus1).count());
		assertEquals(4.7, map.getCameraTarget().latitude, 1e-9);
		activity.executeCallback("[" + bus12 + "]", 1);
		// A reply with fewer routes moves the camera back to Ruta 12's latitude, 4.658.
		assertEquals(4.658, map.getCameraTarget().latitude, 1e-9);
	}

	@Test
	public void drawerEntriesOpenTheirScreens() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		Class<?>[] screens = { RegisterActivity.class, EventsActivity.class, ComRutaActivity.class,
				ComRutaActivity.class, DatosVehActivity.class, DatosConActivity.class,
				DatosAuxActivity.class, DatosTransActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Clicks position i with id i. Entries 2 and 3 both open ComRutaActivity.
			drawer.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// The screens from index 2 on are built directly, and each must set exactly one content
		// view.
		for (int i = 2; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
			assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
		}
	}
}
