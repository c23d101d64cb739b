package com.tormerel.wimson.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tormerel.wimson.stubs.ServerReplacement;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the server replacement on stubs/events.txt and waits for the app's background calls. */
class Servers {
	static final String CELL = "3001234567";

	static ServerReplacement start() throws Exception {
		ServerReplacement server = new ServerReplacement("stubs/events.txt");
		server.start("stubs/server.p12", "wimson");
		return server;
	}

	/** Stores a registration as RegisterActivity does. */
	static void register(String regId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("RegisterActivity", Context.MODE_PRIVATE).edit()
				.putString("registration_id", regId).putInt("appVersion", 1).putString("cellnumber", CELL).commit();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
