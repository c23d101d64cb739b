package com.tormerel.wimson.labs.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link AsyncTask} que invoca a un servicio REST e intepreta su respuesta para
 * mostrar mensaje en pantalla de acuerdo al resultado.
 * <p>
 * Parametros de execute: metodo, url y luego pares key, value...
 * </p>
 */
public class InvokeHTTPRestTask extends AsyncTask<String, Void, String> {
	public static int METHOD_GET = 1;
	public static int METHOD_POST = 2;
	
	private final String TAG = "wimsom-InvokeHTTPRestTask";
	
	Context localContext;
	boolean showmsg = false;
	private ProgressDialog pDialog;
	boolean withCallback = false;
	private CallbackHTTPRest interfaceform;
	int typecall = 0;
	
    public InvokeHTTPRestTask()
    {
    }
	
    public InvokeHTTPRestTask(Context _localContext)
    {
            localContext = _localContext;
            showmsg = false;
    }
    
    public InvokeHTTPRestTask(Context _localContext, boolean show)
    {
            localContext = _localContext;
            showmsg = show;
    }
    public InvokeHTTPRestTask(Context _localContext, boolean show, ProgressDialog _pDialog, boolean withc, CallbackHTTPRest interfacef, int _typecall)
    {
            localContext = _localContext;
            showmsg = show;
            pDialog = _pDialog;
            withCallback = withc;
            interfaceform = interfacef;
            typecall = _typecall;
    }

	@Override
	protected void onPreExecute() {
		// The dialog is shown on the UI thread; it is dismissed only in onPostExecute, after the
		// callback.
		if (pDialog != null) {
			pDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String rtnv = "";
		// params[0] must be a METHOD_GET or METHOD_POST number as text; a non-numeric value throws
		// here, outside the try, and fails the task.
		int method = Integer.parseInt(params[0]);
		String url = params[1];
		
		// Construimos el arreglo de parametros
		int parameters = (params.length-2)/2;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(parameters);
		
		// Remaining params are read as key, value pairs; an odd count leaves a key without a value
		// and reading params[i+3] throws.
		for (int i = 0; i < params.length-2; i+=2) {
			nameValuePairs.add(new BasicNameValuePair(params[i+2], params[i+3]));
		}
		
		try {
			JSONParser call = new JSONParser();
			// El objeto JSON que llega está envuelto dentro de otro objeto JSON
			JSONObject resJSON = call.callService(url, method, nameValuePairs);
			
			// Capturar errores globales; los datos correctos (null, JSON, Array) están
			// en la llave "datos".
			String code = resJSON.getString("codigo");
			String msg = resJSON.getString("mensaje");
			
			Log.i(TAG, resJSON.toString());
			
			// Ok!
			if (code.equalsIgnoreCase("000")) {
				// Paso: extraer el objeto de datos y regresar el objeto correcto
				if (!resJSON.isNull("datos")) {
					// Ok: intentar primero como JSONObject
					try {
						// A successful reply gives "datos" as an object, then as an array; any
						// other kind throws and ends in the generic catch, yielding an "Error:"
						// result.
						rtnv = resJSON.getJSONObject("datos").toString();
					} catch (JSONException jso) { // no es un object JSON
						Log.w(TAG, resJSON.toString() + " not is a JSONObject ", jso);
						// Bad: Intentar como JSONArray
						rtnv = resJSON.getJSONArray("datos").toString();
					}
				} else { // no hay objeto de datos, o es null
					rtnv = resJSON.toString();
				}
				
			} else { // Bad: codigo distinto de 000
				// Failures are returned as text starting with "Error", which onPostExecute and
				// callbacks use to tell them apart from data.
				rtnv = "Error: " + msg;
			}
		} catch (Exception ex) {
			Log.e("SyncServerService.error", ex.getMessage(), ex);
			rtnv = "Error: " + 
				(ex.getCause() != null ? ex.getCause() : "") + " " +
				(ex.getMessage() != null ? ex.getMessage() : "") +
				" ! Revise la conexión a internet !";
		}
		return rtnv;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i(TAG, result);

		// Mostrar el mensaje rápidamente si sucede un error
		if (result.startsWith("Error")) {
			Log.e(TAG, result);
			if (localContext != null)
				Toast.makeText(localContext, "Error al traer información del servidor: " + result, Toast.LENGTH_LONG).show();
		}
		
		if(showmsg) {
			Toast.makeText(localContext, result, Toast.LENGTH_LONG).show();
		}
		
		// The callback gets error results too, so it must check for the "Error" prefix itself.
		if (withCallback) {
			try {
				if(interfaceform != null)
					interfaceform.executeCallback(result, typecall);
			} catch (Exception e) {
				Toast.makeText(localContext, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		
		if (pDialog != null) {
			pDialog.dismiss();
		}
		
	}
}
