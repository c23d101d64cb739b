package com.tormerel.wimson.labs.model;

/**
 * The Class QryOptions.
 */
public class QryOptions {

    /** The qry indefinied. */
    public static String QRY_INDEFINIED = "0";

    /** The qry last position by parent. */
    public static String QRY_LAST_POSITION_BY_PARENT = "1";

    /** The qry last position by ruta. */
    public static String QRY_LAST_POSITION_BY_RUTA = "2";

    /** The qry last incidents by ruta. */
    public static String QRY_LAST_INCIDENTS_BY_RUTA = "3";

    /** The qry last events son. */
    public static String QRY_LAST_EVENTS_SON = "4";
}
