package com.tormerel.wimson.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tormerel.wimson.client.util.Constants;
import com.tormerel.wimson.client.util.Utils;
import com.tormerel.wimson.labs.util.CallbackHTTPRest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class RegisterActivity extends Activity implements View.OnClickListener, CallbackHTTPRest  {

	private EditText text_cellnumber;
	private Button activateBtn;
	private Button deactivateBtn;
	/* Progress Dialog */
    private ProgressDialog pDialog;

	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	Context context;

	String regid;	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		activateBtn = (Button) findViewById(R.id.btn_register);
		activateBtn.setOnClickListener(this);
		deactivateBtn = (Button) findViewById(R.id.btn_unregister);
		deactivateBtn.setOnClickListener(this);
		text_cellnumber = (EditText) findViewById(R.id.txt_reg_celnumber);
		// Get context
		context = getApplicationContext();
		// Check device for Play Services APK. If check succeeds, proceed with
		//  GCM registration.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(context);
			// regid is empty when there is no stored or current-version registration, which
			// enables only the register button.
			activateBotones(regid);
		} else {
			Log.i("WIMSON_FAMILY", "No valid Google Play Services APK found.");
		}
	}
	
	public void activateBotones(String reg)
	{
		//Activar/Desactivar Botones
		if (reg.isEmpty())
		{
			text_cellnumber.setText("");
			activateBtn.setEnabled(true);
			deactivateBtn.setEnabled(false);
			text_cellnumber.setEnabled(true);
		}
		else
		{
			activateBtn.setEnabled(false);
			deactivateBtn.setEnabled(true);
			text_cellnumber.setEnabled(false);
		}
	}
	
	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
	    // A user-recoverable problem shows the Play Services dialog with request code 9000 and
	    // leaves the activity open; otherwise the activity closes.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i("WIMSON_FAMILY", "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	
	/**
	 * Clears the id, cell number and email and sets appVersion to 0, so getRegistrationId reports
	 * no registration afterwards.
	 */
	private void deleteRegistrationId(Context context, String regId) 
	{
		regid = "";
	    final SharedPreferences prefs = getGcmPreferences(context);
	    int appVersion = getAppVersion(context);
	    Log.i("WIMSON_FAMILY", "Deleting regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("registration_id", "");
	    editor.putInt("appVersion", 0);
	    editor.putString("cellnumber", "");
	    editor.putString("email", "");
	    editor.commit();
	} 


	@Override
	public void onClick(View v) 
	{
		String data = text_cellnumber.getText().toString();
		RegisterInBackground reinbg;
		if (v.getId() == R.id.btn_register)
		{
			// Realiza validación de tamaño de celular.
			if (data.length() == 10)
			{
				reinbg = new RegisterInBackground(context, pDialog, gcm, data, this, "", 1);
				reinbg.execute(true);
			}
			else
			{
				Toast.makeText(context, "Debe digitar un número de celular válido", Toast.LENGTH_SHORT).show();
			}
		}
		else if (v.getId() == R.id.btn_unregister)
		{
			// Unregistering sends the stored id from preferences rather than the in-memory regid.
			reinbg = new RegisterInBackground(context, pDialog, gcm, data, this, this.getOnlyRegId(context), 2);
			reinbg.execute(false);            
		}
	}
	
	private String getOnlyRegId(Context context)
	{
	    final SharedPreferences prefs = getGcmPreferences(context);
		return prefs.getString("registration_id", "");
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 *
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGcmPreferences(context);
	    String registrationId = prefs.getString("registration_id", "");
	    if (registrationId.isEmpty()) {
	        Log.i("WIMSON_FAMILY", "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        Log.i("WIMSON_FAMILY", "App version changed.");
	        return "";
	    }else
	    {
        	String prefCell = prefs.getString("cellnumber", "");
    		// The field is filled only when a number was saved, so an empty preference leaves
    		// existing text.
    		if (!"".equalsIgnoreCase(prefCell))
    			text_cellnumber.setText(prefCell);
	    }
	    return registrationId;
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
	    return getSharedPreferences(RegisterActivity.class.getSimpleName(),
	            Context.MODE_PRIVATE);
	}

	@Override
	public void executeCallback(String result, int typeEvent) 
	{
		// The reply from RegisterInBackground is "O,<regid>" on success or "E,<message>" on
		// failure, so datos[1] is always the id or the error text.
		String datos[] = Utils.SplitUsingTokenizer(result,",");
		Intent i;
		// Only the first letter is checked, so any result starting with "O" counts as success.
		if (datos[0].startsWith("O"))
		{
			// Event 1 is registration and event 2 is unregistration, matching the codes passed in
			// onClick.
			if (typeEvent == 1)
				//Guarda la configuración si los datos son correctos y registra las ID.
		        storeRegistrationId(context, datos[1]);
			else
				deleteRegistrationId(context, regid);
			
			// regid is the stored id after registering and empty after unregistering, so the
			// buttons follow the new state.
			activateBotones(regid);
			
			Toast.makeText(context, "Proceso completado...", Toast.LENGTH_LONG).show();
			i = new Intent(context, MainActivity.class);
            startActivity(i);
		}
		else
		{
			//Error solicita desregistro de Google Play Services,,,
			if ((typeEvent == 1) && 
				(datos.length == 3) && 
				(!datos[2].equalsIgnoreCase("")))				
			{
				if (gcm == null) 
				{
	                gcm = GoogleCloudMessaging.getInstance(context);
	            }
				try 
				{
					gcm.unregister();
					deleteRegistrationId(context, regid);
				}
				catch (IOException ex) 
				{
		            Log.e("executeCallback", "Error: " + ex.getMessage(), ex);
		        }
			}
			//Muestra el error...
			Toast.makeText(context, datos[1] + "... Por favor comuníquese con el administrador", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		regid = regId;
	    final SharedPreferences prefs = getGcmPreferences(context);
	    int appVersion = getAppVersion(context);
	    Log.i("WIMSON_FAMILY", "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("registration_id", regId);
	    editor.putInt("appVersion", appVersion);
	    // The cell number is taken from the field at callback time, after the background task
	    // finished.
	    editor.putString("cellnumber", text_cellnumber.getText().toString());
	    editor.commit();
	}
	
    /* ****************************************************************************************
     *       Sobreescribe Método para cerrar el diálogo de progreso.
     *****************************************************************************************/
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) 
        {
            pDialog.cancel();
        }
    }
}
