package com.tormerel.wimson.labs.model;

import net.sf.json.JSONObject;

/**
 * The Class Event.
 */
public class Event {

    /** The id. */
    private Long id;

    /** The order. */
    private int order;

    /** The time. */
    private String time;

    /** The event. */
    private IEventsNames event;

    /** The latitud. */
    private String latitud;

    /** The longitud. */
    private String longitud;

    /** The identification. */
    private String identification;

    /** The actividad. */
    private String actividad;

    /** The tag. */
    private String tag;

    /** The ruta. */
    private String ruta;

    /** The ownertag. */
    private String ownertag;


    /**
     * The Constructor.
     */
    public Event() {

    }


    /**
     * The Constructor.
     *
     * @param id the id
     * @param time the time
     * @param latitud the latitud
     * @param longitud the longitud
     * @param evento the evento
     * @param tag the tag
     */
    public Event(int id, String time, String latitud, String longitud, int evento, String tag) {
        super();
        // The int id becomes the display order; the Long id field stays null with this
        // constructor.
        this.order = id;
        this.time = time;
        this.latitud = latitud;
        this.longitud = longitud;
        // The code is always resolved through EventsRouts; unknown codes become NOT_DEFINED rather
        // than null.
        this.event = EventsRouts.getById(evento);
        this.tag = tag;
    }

    /**
     * Gets the ownertag.
     *
     * @return the ownertag
     */
    public String getOwnertag() {
        return ownertag;
    }

    /**
     * Sets the ownertag.
     *
     * @param _ownertag the new ownertag
     */
    public void setOwnertag(String _ownertag) {
        this.ownertag = _ownertag;
    }

    /**
     * Gets the time.
     *
     * @return the time
     */
    public String getTime() {
        return time;
    }

    public String getTimeHours(){
        // Keeps the text from the first space on, space included: "2015-01-02 10:30:00" gives "
        // 10:30:00". A time without a space throws StringIndexOutOfBoundsException, and a null
        // time throws NullPointerException.
        return time.substring(time.indexOf(" "));
    }

    /**
     * Sets the time.
     *
     * @param _time the new time
     */
    public void setTime(String _time) {
        this.time = _time;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Gets the event.
     *
     * @return the event
     */
    public IEventsNames getEvent() {
        return event;
    }

    /**
     * Sets the event.
     *
     * @param event the new event
     */
    public void setEvent(IEventsNames event) {
        this.event = event;
    }

    /**
     * Gets the identification.
     *
     * @return the identification
     */
    public String getIdentification() {
        return identification;
    }

    /**
     * Sets the identification.
     *
     * @param id the new identification
     */
    public void setIdentification(String id) {
        this.identification = id;
    }

    /**
     * Gets the latitud.
     *
     * @return the latitud
     */
    public String getLatitud() {
        return latitud;
    }

    /**
     * Sets the latitud.
     *
     * @param latitud the new latitud
     */
    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    /**
     * Gets the longitud.
     *
     * @return the longitud
     */
    public String getLongitud() {
        return longitud;
    }

    /**
     * Sets the longitud.
     *
     * @param longitud the new longitud
     */
    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    /**
     * Gets the tag.
     *
     * @return the tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the tag.
     *
     * @param tag the new tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Gets the order.
     *
     * @return the order
     */
    public int getOrder() {
        return order;
    }


    /**
     * Sets the order.
     *
     * @param order the new order
     */
    public void setOrder(int order) {
        this.order = order;
    }


    /**
     * Gets the event code.
     *
     * @return the event code
     */
    public int getEventCode() {
        // Throws NullPointerException when no event has been set, as with the no-arg constructor.
        return this.event.getCode();
    }


    /**
     * Gets the position.
     *
     * @return the position
     */
    public String getPosition() {
        return "LAT: " + getLatitud() + ", LON:" + getLongitud();
    }


    /**
     * Gets the location string.
     *
     * @return the location string
     */
    public String getLocationString() {
        // Longitude comes first here, the reverse of getPosition.
        return getLongitud() + "," + getLatitud();
    }


    /**
     * Gets the ruta.
     *
     * @return the ruta
     */
    public String getRuta() {
        return ruta;
    }


    /**
     * Sets the ruta.
     *
     * @param ruta the new ruta
     */
    public void setRuta(String ruta) {
        this.ruta = ruta;
    }


    /**
     * Gets the actividad.
     *
     * @return the actividad
     */
    public String getActividad() {
        return actividad;
    }


    /**
     * Sets the actividad.
     *
     * @param _actividad the new actividad
     */
    public void setActividad(String _actividad) {
        this.actividad = _actividad;
    }


    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public String toString() {

        // Fails with NullPointerException if event is null.
        return "No =" + this.getOrder() + ", " + "Tiempo =" + this.getTime() + ", "
                + "Latitud =" + this.getLatitud() + ", " + "Longitud =" + this.getLongitud()
                + ", " + "Position =" + this.getLatitud() + " || " + this.getLongitud() + ", "
                + "Tag =" + this.getTag() + ", " + "Identificacion =" + this.getIdentification()
                + ", " + "Actividad =" + this.getActividad() + ", " + "Evento ="
                + this.getEvent().getDescription();

    }

    /**
     * Genera JSON.
     * 
     * @return the string
     */
    public String generateJSON() {
        JSONObject jsonObj = new JSONObject();
        // The ruta and ownertag fields are never written, so they do not survive a
        // generateJSON/getEntity round trip.
        jsonObj.put("id", this.getId());
        jsonObj.put("time", this.getTime());
        jsonObj.put("latitud", this.getLatitud());
        jsonObj.put("longitud", this.getLongitud());
        jsonObj.put("tag", this.getTag());
        // The event is stored as its numeric code, and "people" tells getEntity which enum it
        // belongs to.
        jsonObj.put("event", this.getEvent().getCode());
        jsonObj.put("people", this.getEvent() instanceof EventsPeople);
        jsonObj.put("identificacion", this.getIdentification());
        jsonObj.put("actividad", this.getActividad());
        return jsonObj.toString();
    }


    /**
     * Builds an Event from the keys written by generateJSON, which leaves out the null ones. The
     * order field is left at zero.
     */
    public static Event getEntity(JSONObject obj) {
        Event event_instance = new Event();
        event_instance.setId(obj.has("id") ? obj.getLong("id") : null);
        // Codes 1 to 9 mean different events in EventsPeople and EventsRouts, so "people" picks
        // the enum; JSON without it is read as EventsRouts.
        event_instance.setEvent(obj.optBoolean("people") ? EventsPeople.getById(obj.getInt("event"))
                : EventsRouts.getById(obj.getInt("event")));
        event_instance.setLatitud(obj.getString("latitud"));
        event_instance.setLongitud(obj.getString("longitud"));
        event_instance.setIdentification(obj.optString("identificacion", null));
        event_instance.setTag(obj.getString("tag"));
        event_instance.setTime(obj.getString("time"));
        event_instance.setActividad(obj.optString("actividad", null));
        return event_instance;
    }
}
