/*
 * Callback a screen implements to receive a finished REST call's result.
 */
package com.tormerel.wimson.labs.util;

public interface CallbackHTTPRest {
	/**
	 * Result starts with "Error" on failure; typecall is the value given to the task.
	 */
	public void executeCallback(String result, int typecall);
}
