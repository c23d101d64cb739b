package com.tormerel.wimson.client.util;

import java.util.StringTokenizer;

/**
 * Text helpers for the client.
 */
public class Utils {

	/**
	 * Splits the text at each of the delimiter's characters; empty pieces are dropped.
	 */
	public static String[] SplitUsingTokenizer(String text, String delimiter) {
		// Runs of delimiters give no empty piece, so "a,,b" split at "," gives a and b; null text
		// throws.
		StringTokenizer tokenizer = new StringTokenizer(text, delimiter);
		String[] pieces = new String[tokenizer.countTokens()];
		for (int i = 0; i < pieces.length; i++) {
			pieces[i] = tokenizer.nextToken();
		}
		return pieces;
	}
}
