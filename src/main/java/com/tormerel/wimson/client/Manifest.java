package com.tormerel.wimson.client;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name used to limit cloud messages to this package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tormerel.wimson.client.permission.C2D_MESSAGE";
    }
}
