package com.tormerel.wimson.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tormerel.wimson.stubs.ServerReplacement;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * A rule that runs the server replacement on stubs/events.txt around each test; also waits for the
 * app's background calls.
 */
class Servers extends ExternalResource {
	/**
	 * The cell number register stores, used by every test that registers.
	 */
	static final String CELL = "3001234567";
	private ServerReplacement server;

	@Override
	protected void before() throws Exception {
		server = new ServerReplacement("stubs/events.txt");
		server.start("stubs/server.p12", "wimson");
	}

	@Override
	protected void after() {
		stop();
	}

	/**
	 * Nulls the field, so a stop inside a test and the one from after() stop the server once.
	 */
	void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Stores a registration as RegisterActivity does. */
	static void register(String regId) {
		// commit writes synchronously, so the activity built next reads the registration.
		RuntimeEnvironment.getApplication().getSharedPreferences("RegisterActivity", Context.MODE_PRIVATE).edit()
				.putString("registration_id", regId).putInt("appVersion", 1).putString("cellnumber", CELL).commit();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Ten seconds overall; a wait that runs out throws AssertionError, failing the test.
		long end = System.currentTimeMillis() + 10000;
		// If done already holds, the looper is not run at all.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Results posted to the main thread run only when its looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
