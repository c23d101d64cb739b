/*
 * Runs Main.main with System.out captured and checks its three printed lines. These are the route
 * name, the current time formatted for GMT-5, and two orderings of the same five words.
 */
package com.tormerel.wimson.labs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;

public class MainTest {

	@Test
	public void printsRouteNameTimeAndBothLists() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush on, so every println reaches the buffer.
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(new String[0]);
		} finally {
			// Restored in finally so a failing main still gives the console back.
			System.setOut(console);
		}
		String[] lines = out.toString().split("\n");
		assertEquals(3, lines.length);
		assertEquals("Ruta Nombre:000282", lines[0]);
		SimpleDateFormat colombia = new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss");
		colombia.setTimeZone(TimeZone.getTimeZone("GMT-5"));
		// Parses the text after "Fecha Colombia:" with the same pattern and zone. It must be
		// within 60 seconds of now.
		long shown = colombia.parse(lines[1].substring("Fecha Colombia:".length())).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - shown) < 60000);
		// Both lists come on one line, with "Otra forma:" between them.
		assertEquals("[better, first, good, best, last]Otra forma:  [good, better, best, first, last]", lines[2]);
	}
}
