package com.tormerel.wimson.client;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host here, Robolectric, against the server replacement on stubs/events.txt:
 * the package's launcher activity as Android would start it, then prints what its screen shows.
 * Not part of the test suite; README: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Runs as a test only to get Robolectric's environment; it asserts nothing and only prints.
	 */
	@Test
	public void start() throws Exception {
		Servers servers = new Servers();
		// Called by hand because no rule is declared; the finally stops the server even when
		// startup fails.
		servers.before();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.tormerel.wimson.client");
			@SuppressWarnings("unchecked")
			Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// Gives the app's background calls time to finish before the screen is read.
			Thread.sleep(2000);
			Servers.await(() -> true);
			System.out.println("== " + launcher.getSimpleName() + ": " + activity.getActionBar().getTitle());
			ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
			for (int i = 0; i < drawer.getCount(); i++) {
				Map<?, ?> entry = (Map<?, ?>) drawer.getItemAtPosition(i);
				System.out.println("menu " + i + ": " + entry.get("menu") + " " + entry.get("count"));
			}
			// getMap and getMarkers come from the map stub, which records the markers placed on
			// it.
			for (Marker m : ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers()) {
				System.out.println("marker: " + m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude);
			}
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		} finally {
			servers.stop();
		}
	}
}
