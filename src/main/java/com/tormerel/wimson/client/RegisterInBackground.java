/*
 * Registers or unregisters the device with GCM and then reports the result to a server, off the
 * main thread. The caller passes in the context, an optional GCM instance, the cell number, a
 * callback, a known registration id and an event number, then calls execute(true) to register or
 * execute(false) to unregister. onPreExecute shows a modal progress dialog, doInBackground does
 * the GCM step and the POST, and onPostExecute dismisses the dialog. It then hands the callback
 * one comma-joined string together with the unchanged event number.
 */
package com.tormerel.wimson.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tormerel.wimson.labs.util.CallbackHTTPRest;
import com.tormerel.wimson.labs.util.InvokeHTTPRestTask;
import com.tormerel.wimson.labs.util.JSONParser;
import com.tormerel.wimson.labs.util.JSONWException;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterInBackground extends AsyncTask<Boolean, Void, String> 
{
	private Context context;
	private ProgressDialog pDialog;
	private GoogleCloudMessaging gcm;
	/**
	 * Must also be an Activity, because onPreExecute casts it to own the progress dialog.
	 */
	private CallbackHTTPRest classin;
	/**
	 * When registering, this is replaced by the id GCM returns. When unregistering, it keeps the
	 * id passed in, which is sent to the server and returned after "O,".
	 */
	private String regid = "";
	private String celnumber = "";
	/**
	 * Passed back unchanged as the callback's typeEvent, so the receiver knows which action
	 * finished.
	 */
	private int event;
	
	public RegisterInBackground(Context _context, ProgressDialog _pDialog, 
								GoogleCloudMessaging _gcm, String _celnumber, 
								CallbackHTTPRest _interface, String _rid,
								int _e)
	{
		this.context = _context;
		this.gcm = _gcm;
		this.celnumber = _celnumber;
		this.classin = _interface;
		this.pDialog = _pDialog;
		this.regid = _rid;
		this.event = _e;
	}
	
    @Override
    protected void onPreExecute() 
    {
        super.onPreExecute();
        // Replaces any dialog given to the constructor; only this field refers to the dialog shown
        // and later dismissed.
        pDialog = new ProgressDialog((Activity) classin);
        pDialog.setMessage("Cargando  ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

	@Override
	protected String doInBackground(Boolean... params) 
	{
		// Only the first argument is read: true registers and false unregisters.
		boolean isregister = params[0];
        String msg = "";
        try 
        {
            if (gcm == null) 
            {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            if (isregister)
            	regid = gcm.register("YOUR_GCM_SENDER_ID");
            else
            	gcm.unregister();
            
            // Reached only after the GCM call returns without throwing.
            msg = "Paso 1: Registro Local Exitoso... ";
            Log.d("WIMSON_FAMILY", msg);
            String msgserver = "";
            try
            {
	            // Send the registration ID and cell number to the server.
            	if (isregister)
            		msgserver = sendRegistrationIdToBackend("https://backend.example/register", "", celnumber, regid);
            	else
            		msgserver = sendRegistrationIdToBackend("https://backend.example/unregister", "", celnumber, regid);
            }
            catch (Exception ex)
            {
            	// Backend failures, including a code other than "000", are rethrown so an outer
            	// catch resets msg and logs it.
            	msg = "Error :" + ex.getMessage();
            	throw ex;
            }
            msg += "\n\n" + "Paso 2: Resultado del Envio al Servidor: " + msgserver;
        } 
        catch (IOException ex) 
        {
            msg = "Error :" + ex.getMessage();
            Log.e("WIMSON_FAMILY", msg, ex);
            // If there is an error, don't just keep trying to register.
            // Require the user to click a button again.
        }
        catch (Exception ex) {
            msg = "Error :" + ex.getMessage();
            Log.e("WIMSON_FAMILY", msg, ex);
            // If there is an error, don't just keep trying to register.
            // Require the user to click a button again.
        }
        return msg;
	}
	
    @Override
    protected void onPostExecute(String msg) 
    {
        pDialog.dismiss();
        String returndata = "";
        // Both catch blocks start msg with "Error :", so the prefix "Err" marks failure. For
        // example, "Error :timeout" becomes "E,Error :timeout", while success sends "O," plus
        // regid rather than msg.
        if (msg.startsWith("Err"))
        	returndata = "E," + msg;
        else
        	returndata = "O," + regid;
        classin.executeCallback(returndata, event);
    }
    
    /**
     * Sends the registration ID and cell number to the server over HTTPS.
     * @return the server's message when its code is "000".
     * @throws Exception if the call fails or the server returns another code.
     */
    private String sendRegistrationIdToBackend(String url, String mail, String cel, String reg) throws Exception {
    	Log.d("C2DM", "Sending registration ID to my application server");
    	try
    	{
    		// Three form fields are posted, celId, mailId and regId; doInBackground always passes
    		// an empty mail.
    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    		nameValuePairs.add(new BasicNameValuePair("celId", cel)); 
    		nameValuePairs.add(new BasicNameValuePair("mailId", mail));
    		nameValuePairs.add(new BasicNameValuePair("regId", reg));
    		
    		JSONParser parser = new JSONParser();
    		JSONObject jobj = null;
    		try
    		{
    			jobj = parser.callService(url, InvokeHTTPRestTask.METHOD_POST, nameValuePairs);
    		}
    		catch (JSONWException jse)
    		{
    			throw jse;
    		}
    		// The reply must contain both "codigo" and "mensaje". "000" means success; any other
    		// code, such as "001", throws with mensaje as the exception message.
    		String code = jobj.getString("codigo");
    		String msg  = jobj.getString("mensaje");
    		if (!code.equalsIgnoreCase("000"))
    		{
    			Log.i("WIMSON_FAMILY", msg);
    			throw new Exception(msg);
    		}
			Log.i("WIMSON_FAMILY", msg);
			return msg;
    	}
    	catch (Exception ex)
    	{
    		Log.e("WIMSON_FAMILY", ex.getMessage(), ex);
    		throw ex;
    	}
    }
	
}
