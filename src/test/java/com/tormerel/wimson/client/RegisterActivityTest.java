/*
 * Robolectric tests of RegisterActivity against the local server from the Servers rule. The
 * results are read from its "RegisterActivity" preferences and the toasts. The tap helper builds
 * the screen, optionally types a number, clicks a button and waits for any toast. Because the
 * latest toast persists within a test, the tests reset it before waiting for a new one. The tests
 * cover a successful register, a number that is too short, server errors that store nothing, and
 * an unregister that clears the saved fields.
 */
package com.tormerel.wimson.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	@Rule
	public final Servers servers = new Servers();

	/**
	 * The same preferences file that Servers.register writes to.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RegisterActivity", Context.MODE_PRIVATE);
	}

	/** Types the number, taps the button and waits for the reply's toast. */
	private static RegisterActivity tap(String number, int button) throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A null number leaves the field as the activity filled it.
		if (number != null) {
			((EditText) activity.findViewById(R.id.txt_reg_celnumber)).setText(number);
		}
		activity.findViewById(button).performClick();
		// Waits until any toast has been shown, which is the reply to the tap.
		Servers.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void registerStoresTheIdAndOpensTheMainScreen() throws Exception {
		RegisterActivity activity = tap(Servers.CELL, R.id.btn_register);
		assertEquals("Proceso completado...", ShadowToast.getTextOfLatestToast());
		// The registration id comes from GoogleCloudMessaging.register, which starts ids with
		// "APA91".
		assertTrue(prefs().getString("registration_id", "").startsWith("APA91"));
		assertEquals(Servers.CELL, prefs().getString("cellnumber", ""));
		assertEquals(1, prefs().getInt("appVersion", 0));
		// A successful registration goes on to MainActivity and swaps which button is enabled.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.findViewById(R.id.btn_register).isEnabled());
		assertTrue(activity.findViewById(R.id.btn_unregister).isEnabled());
	}

	@Test
	public void aNumberThatIsNotTenDigitsIsRefused() throws Exception {
		// Six digits are refused with a toast, and no registration_id is stored.
		tap("300123", R.id.btn_register);
		assertEquals("Debe digitar un número de celular válido", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("registration_id", ""));
	}

	@Test
	public void serverErrorsAreShownAndStoreNothing() throws Exception {
		// a phone that follows no route
		tap("3109999999", R.id.btn_register);
		assertEquals("Error :El celular 3109999999 no esta inscrito en ninguna ruta... Por favor comuníquese con el administrador",
				ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("registration_id", ""));

		// a registration the server doesn't know
		ShadowToast.reset();
		Servers.register("unknown-id");
		tap(null, R.id.btn_unregister);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error :Registro desconocido: unknown-id"));
		// A failed unregister keeps the stored id.
		assertEquals("unknown-id", prefs().getString("registration_id", ""));
	}

	@Test
	public void unregisterClearsTheRegistration() throws Exception {
		tap(Servers.CELL, R.id.btn_register);
		ShadowToast.reset();
		// A new instance reads the saved number and sets the buttons from the stored registration.
		RegisterActivity reopened = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText number = (EditText) reopened.findViewById(R.id.txt_reg_celnumber);
		assertEquals(Servers.CELL, number.getText().toString());
		assertFalse(reopened.findViewById(R.id.btn_register).isEnabled());
		Button unregister = (Button) reopened.findViewById(R.id.btn_unregister);
		assertTrue(unregister.isEnabled());

		unregister.performClick();
		// Waits for the unregister reply, since the toast was reset above.
		Servers.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Proceso completado...", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("registration_id", ""));
		assertEquals("", prefs().getString("cellnumber", ""));
		// After unregistering, both the register button and the number field are enabled again.
		assertTrue(reopened.findViewById(R.id.btn_register).isEnabled());
		assertTrue(number.isEnabled());
		assertFalse(unregister.isEnabled());
	}
}
