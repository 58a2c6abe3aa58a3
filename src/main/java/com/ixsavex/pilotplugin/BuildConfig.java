package com.ixsavex.pilotplugin;

/**
 * Costanti generate dal build (versione, nome applicazione, indirizzo server).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixsavex.pilotplugin";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "0.2.2";
    public static final int VERSION_CODE = 4;
    /** Indirizzo base del server. */
    public static final String SERVER = "https://server.example";
}
