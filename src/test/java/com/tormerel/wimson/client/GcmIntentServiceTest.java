/*
 * Robolectric tests of the GCM path, from the broadcast through GcmBroadcastReceiver to
 * GcmIntentService. The deliver helper broadcasts a RECEIVE intent and idles the main looper so
 * the receiver runs. It checks that the receiver started GcmIntentService, runs the service's
 * handling synchronously, and returns every notification posted so far. Calls within one test
 * therefore add up.
 */
package com.tormerel.wimson.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

	/** Broadcasts a GCM message, lets the receiver start the service and runs it. */
	private static List<Notification> deliver(String type, String evento) {
		Application app = RuntimeEnvironment.getApplication();
		// The action a GCM message arrives with. It carries the extras Evento, Tag and OwnerTag.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("Evento", evento);
		message.putExtra("Tag", "BUS-12");
		message.putExtra("OwnerTag", "Ruta 12");
		// Without message_type, the message counts as a plain GCM message.
		if (type != null) {
			message.putExtra("message_type", type);
		}
		app.sendBroadcast(message);
		// Delivers the queued broadcast, so onReceive runs and starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// Runs the service's intent handling on this thread, so its notification is posted before
		// the next line.
		Robolectric.buildIntentService(GcmIntentService.class, started).handleIntent();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void aRouteEventMessageIsNotified() {
		List<Notification> posted = deliver(null, "11");
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("Ruta Accidentada, trafico detenido: Ruta 12", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification opens MainActivity and passes the event code on as the Evento extra.
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("11", opens.getStringExtra("Evento"));
	}

	@Test
	public void unknownCodesPostNothingAndServiceTypesPostTheirText() {
		// Code 99 and a non-numeric code both post nothing. The third call then gives the test's
		// first notification, at index 0.
		assertTrue(deliver(null, "99").isEmpty());
		assertTrue(deliver(null, "accidente").isEmpty());
		List<Notification> posted = deliver("deleted_messages", "11");
		// For a deleted_messages type, the text depends on the type and not on the Evento code.
		assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Deleted messages on server: "));
	}
}
