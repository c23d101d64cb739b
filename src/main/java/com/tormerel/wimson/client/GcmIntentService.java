package com.tormerel.wimson.client;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tormerel.wimson.labs.model.EventsRouts;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles incoming GCM messages and turns recognised route events into notifications.
 */
public class GcmIntentService extends IntentService {
	/**
	 * A single fixed id means each new notification replaces the previous one.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification("Send error: " + extras.toString(), extras);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification("Deleted messages on server: " + extras.toString(), extras);
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

				Log.i("WIMSON_FAMILY", "Completed work @ " + SystemClock.elapsedRealtime());
				// A missing or non-numeric "Evento" takes the NumberFormatException path below and
				// maps to NOT_DEFINED.
				String evento = extras.getString("Evento", "NotSended");
				String tag = extras.getString("Tag", "NotSended");
				String ownertag  = extras.getString("OwnerTag", "NotSended");
				EventsRouts r;
				try
				{
					r = EventsRouts.getById(Integer.parseInt(evento));
				}
				catch(NumberFormatException ne)
				{
					Log.e(GcmIntentService.class.getSimpleName(),"Error al convertir un Event Rout", ne);
					r = EventsRouts.NOT_DEFINED;
				}
				
				// Events that cannot be recognised are logged but never shown to the user.
				if(r != EventsRouts.NOT_DEFINED)
				{
					sendNotification(r.getDescription() + ": " + ownertag, extras);
					Log.i("WIMSON_FAMILY", "Evento: " + extras.toString());
				}
			}

		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	// This is just one simple example of what you might choose to do with a
	// GCM message.
	private void sendNotification(String msg, Bundle extras) {
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Preparando intent que enviara la acción de la notificación
		Intent imap = new Intent(this, MainActivity.class); // Ventana que abrira
		imap.putExtras(extras); // se le podriian enviar datos o no

		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so only the
		// newest extras reach MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				imap, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_stat_gcm)
				.setContentTitle("Notificacion WIMSON:")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setSound(uri).setContentText(msg);

		// The notification is removed once the user taps it.
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
