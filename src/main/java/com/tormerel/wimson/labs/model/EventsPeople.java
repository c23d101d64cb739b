package com.tormerel.wimson.labs.model;

/**
 * The enum EventsPeople.
 */
public enum EventsPeople implements IEventsNames{
    
    /** The evento no definido. */
    NOT_DEFINED(-1,"NOTDEFINED","Evento no definido"),

    /** The inicio actividades. */
    START(1,"INICIO_ACTIVIDADES","Inicio de Actividades"),

    /** The fin actividades. */
    END(2,"FIN_ACTIVIDADES","Fin de Actividades"),

    /** The bitacora. */
    BITACORA(3,"BITACORA","Bitacora"),

    /** The in work. */
    IN_WORK(4,"IN_WORK","Entrada al trabajo"),

    /** The out to break. */
    OUT_TO_BREAK(5,"OUT_TO_BREAK","Salida a break"),

    /** The in from break. */
    IN_FROM_BREAK(6,"IN_FROM_BREAK","Entrada de break"),

    /** The out work. */
    OUT_WORK(7,"OUT_WORK","Salida del trabajo"),

    /** The posicion. */
    POSICION(9,"POSICION","Posicion");

    /** The code. */
    private int code;
    
    /** The label. */
    private String label;
    
    /** The description. */
    private String description;

    /**
     * The Constructor.
     *
     * @param code the code
     * @param label the label
     * @param description the description
     */
    private EventsPeople(int code, String label, String description) {
        // The label is kept only for toString; no accessor returns it.
        this.code = code;
        this.label = label;
        this.description = description;
    }

    /**
     * Gets the by id.
     *
     * @param event_code the event_code
     * @return the by id
     */
    public static EventsPeople getById(int event_code) {
        // Lookup is by explicit switch, so a new constant needs a matching case here or it
        // resolves to NOT_DEFINED.
        EventsPeople ret;
        switch (event_code) {
            case 9:
                ret = POSICION;
                break;
            case 1:
                ret = START;
                break;
            case 2:
                ret = END ;
                break;
            case 3:
                ret =  BITACORA ;
                break;
            case 4:
                ret =  IN_WORK;
                break;
            case 5:
                ret =  OUT_TO_BREAK;
                break;

            case 6:
                ret = IN_FROM_BREAK;
                break;

            case 7:
                ret = OUT_WORK;
                break;

            default:
                // Any unlisted code, including -1 and the unused 8, maps to NOT_DEFINED.
                ret = NOT_DEFINED;
                break;
        }
        return ret;
    }

    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        // Overridden in the enum, so name() must be used where the constant's identifier is
        // required.
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("{code=").append(code);
        sb.append(", label='").append(label).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Gets the code.
     *
     * @return the code
     */
    @Override
    public int getCode() {
        return code;
    }
}
