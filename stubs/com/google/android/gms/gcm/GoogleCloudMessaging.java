/*
 * Stand-in for Google Play services, which no registry here serves: just the members the WIMSON
 * app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Registration gives an id of its own; messages arrive as RECEIVE broadcasts whose extra
 * message_type names their type, a plain message having none.
 */
public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		// A random id made locally, with no network call, unlike the real register.
		return "APA91" + UUID.randomUUID().toString().replace("-", "");
	}

	public void unregister() throws IOException {
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
