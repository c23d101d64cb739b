/*
 * Checks that an Event written by generateJSON and read back by Event.getEntity keeps every field.
 * This holds both for a route event with an id and a person, and for a people event with neither.
 * It also checks the getById lookups of EventsRouts and EventsPeople, including the NOT_DEFINED
 * fallback for unknown codes.
 */
package com.tormerel.wimson.labs.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import net.sf.json.JSONObject;

import org.junit.Test;

public class EventTest {

	@Test
	public void anEventComesBackWholeFromItsJson() {
		// The first argument 1 and code 11 come back below as EventsRouts.RUTA_ACCIDENTADA.
		Event event = new Event(1, "2014-03-05 14:20:00", "4.6482", "-74.0611", 11, "BUS-12");
		event.setId(7L);
		event.setIdentification("3001234567");
		event.setActividad("Ruta 12");
		Event back = Event.getEntity(JSONObject.fromObject(event.generateJSON()));
		assertEquals(Long.valueOf(7L), back.getId());
		assertEquals("2014-03-05 14:20:00", back.getTime());
		assertEquals("4.6482", back.getLatitud());
		assertEquals("-74.0611", back.getLongitud());
		assertEquals("BUS-12", back.getTag());
		assertSame(EventsRouts.RUTA_ACCIDENTADA, back.getEvent());
		assertEquals("3001234567", back.getIdentification());
		assertEquals("Ruta 12", back.getActividad());
	}

	@Test
	public void aPeopleEventWithoutIdOrPersonComesBackAsItWas() {
		Event event = new Event(2, "2014-03-05 08:00:00", "4.6482", "-74.0611", 1, "T-0451");
		// Sets the event directly, after the constructor's first argument 2 and code 1.
		event.setEvent(EventsPeople.IN_WORK);
		Event back = Event.getEntity(JSONObject.fromObject(event.generateJSON()));
		assertSame(EventsPeople.IN_WORK, back.getEvent());
		// Fields never set come back null, not empty.
		assertNull(back.getId());
		assertNull(back.getIdentification());
		assertNull(back.getActividad());
		assertEquals("T-0451", back.getTag());
	}

	@Test
	public void codesMapToTheirEventsAndUnknownOnesToNotDefined() {
		assertSame(EventsRouts.IN_SCHOOL, EventsRouts.getById(4));
		// Code 14 is unknown to EventsRouts and maps to NOT_DEFINED.
		assertSame(EventsRouts.NOT_DEFINED, EventsRouts.getById(14));
		assertSame(EventsPeople.IN_WORK, EventsPeople.getById(4));
		// Code 8 is unknown to EventsPeople, while code 4 is IN_WORK there and IN_SCHOOL in
		// EventsRouts.
		assertSame(EventsPeople.NOT_DEFINED, EventsPeople.getById(8));
	}
}
