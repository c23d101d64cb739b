package com.tormerel.wimson.labs.model;

/**
 * The enum EventsRouts.
 */
public enum EventsRouts implements IEventsNames {

    /** The evento no definido. */
    NOT_DEFINED(-1, "NOTDEFINED", "Evento no definido"),

    /** The salida home. */
    OUT_HOME(1, "SALIDACASA", "Salida de la Casa"),

    /** The llegada home. */
    IN_HOME(2, "LLEGADACASA", "Llegada a la casa"),

    /** The salida school. */
    OUT_SCHOOL(3, "SALIDACOLEGIO", "Salida del Colegio"),

    /** The llegada school. */
    IN_SCHOOL(4, "LLEGADACOLEGIO", "LLegada al Colegio"),

    /** The trancon moderado. */
    TRAFICO_MODERADO(5, "TRANCONMODERADO", "Trafico moderado"),

    /** The trafico denso. */
    TRAFICO_DENSO(6, "TRANCONDENSO", "Trafico denso."),

    /** The trafico detenido. */
    TRAFICO_DETENIDO(7, "TRAFICODETENIDO", "Trafico detenido."),

    /** The cierre via. */
    CIERRE_VIA(8, "CIERREVIA", "La via esta cerrada, cambiando de direccion."),

    /** The posicion. */
    POSICION(9, "POSICION", "Posicion"),
    /** The nino enfermo. */
    NINO_ENFERMO(10, "NINOENFERMO", "Novedad de Ni\u00f1o enfermo"),

    /** The ruta accidentada. */
    RUTA_ACCIDENTADA(11, "RUTAACCIDENTADA", "Ruta Accidentada, trafico detenido"),

    /** The iniciar ruta. */
    INICIAR_RUTA(12, "INICIARRUTA", "Inicio de ruta"),

    /** The finaliza ruta. */
    FINALIZAR_RUTA(13, "FINALIZARRUTA", "Fin de ruta");


    /** The code. */
    private int code;

    /** The label. */
    private String label;

    /** The description. */
    private String description;

    /**
     * The Constructor.
     *
     * @param _code the _code
     * @param _label the _label
     * @param _description the _description
     */
    private EventsRouts(final int _code, final String _label, final String _description) {
        // The label is kept only for toString; no accessor returns it.
        this.code = _code;
        this.label = _label;
        this.description = _description;
    }

    /**
     * Gets the by id.
     *
     * @param event_code the event_code
     * @return the by id
     */
    public static EventsRouts getById(final int event_code) {
        // Codes 1 to 9 overlap numerically with EventsPeople, but most mean different events. Only
        // 9 (POSICION) and -1 match, so a bare code does not identify its enum.
        EventsRouts ret;
        switch (event_code) {
            case 1:
                ret = OUT_HOME;
                break;
            case 2:
                ret = IN_HOME;
                break;

            case 3:
                ret = OUT_SCHOOL;
                break;

            case 4:
                ret = IN_SCHOOL;
                break;

            case 5:
                ret = TRAFICO_MODERADO;
                break;

            case 6:
                ret = TRAFICO_DENSO;
                break;

            case 7:
                ret = TRAFICO_DETENIDO;
                break;

            case 8:
                ret = CIERRE_VIA;
                break;

            case 9:
                ret = POSICION;
                break;
            case 10:
                ret = NINO_ENFERMO;
                break;
            case 11:
                ret = RUTA_ACCIDENTADA;
                break;
            case 12:
                ret = INICIAR_RUTA;
                break;
            case 13:
                ret = FINALIZAR_RUTA;
                break;
            // Any code outside 1 to 13, including -1, maps to NOT_DEFINED, so lookup never returns
            // null.
            default:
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
