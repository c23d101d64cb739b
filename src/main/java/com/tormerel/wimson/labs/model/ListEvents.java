package com.tormerel.wimson.labs.model;

import java.util.ArrayList;

/**
 * The Class ListEvents: a list of events.
 */
public class ListEvents extends ArrayList<Event> {

    /**
     * Declared because ArrayList is Serializable; keep it while the serialized form stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
}
