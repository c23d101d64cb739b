/*
 * Shows the activity_datos_aux layout when created; the screen adds no behaviour beyond it.
 */
package com.tormerel.wimson.client;

import android.app.Activity;
import android.os.Bundle;

public class DatosAuxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datos_aux);
	}

}
