package com.tormerel.wimson.labs.util;

/**
 * Thrown by JSONParser when the call to the service or its reply fails.
 */
public class JSONWException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the cause so the underlying I/O or parse error stays visible.
	 */
	public JSONWException(String message, Throwable cause) {
		super(message, cause);
	}
}
