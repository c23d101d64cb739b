/*
 * Sends a request to a REST service and parses the reply body as one JSON object. The pairs become
 * a UTF-8 form-encoded query. For InvokeHTTPRestTask.METHOD_GET the query goes on the URL, and for
 * METHOD_POST it goes in the body. Any other method value sends neither.
 */
package com.tormerel.wimson.labs.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Calls a REST service and returns its reply as a JSONObject: method 1 (GET) sends the pairs as
 * the query string, method 2 (POST) as a form body.
 */
public class JSONParser {

	public JSONObject callService(String url, int method, List<NameValuePair> params) throws JSONWException {
		try {
			// A null list gives an empty query, so GET leaves the URL as it is and POST sends an
			// empty body.
			String query = params == null ? "" : URLEncodedUtils.format(params, "UTF-8");
			if (method == InvokeHTTPRestTask.METHOD_GET && query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (method == InvokeHTTPRestTask.METHOD_POST) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(query.getBytes("UTF-8"));
					out.close();
				}
				int status = connection.getResponseCode();
				// A status of 400 or above reads the error stream. If that is null the loop is
				// skipped, and the empty body then fails to parse.
				InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; in != null && (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				return new JSONObject(body.toString("UTF-8"));
			} finally {
				// Runs on success and on failure, so the connection is always released.
				connection.disconnect();
			}
		} catch (Exception ex) {
			// Wraps every failure, JSON parsing included. The message names the URL, which for GET
			// includes the query.
			throw new JSONWException("Error llamando " + url + ": " + ex.getMessage(), ex);
		}
	}
}
