package com.EldaLio.config;

/**
 * Process-wide SDK settings and state. Strings default to "" because several are concatenated,
 * for example serverUrl + gameKey as the signing key.
 */
public class ApiConfig {

    /** The AES key of the server's encrypted data is keyPrimary or keyFallback followed by keySuffix. */
    public static final String keyPrimary = "EldaLioA";
    public static final String keyFallback = "EldaLioB";
    public static final String keySuffix = "OkGame34";

    /** The API address, from the okServerUrl meta-data; a login response may hand back another. */
    public static String serverUrl = "";
    public static String gameId = "";
    public static String gameKey = "";
    public static boolean testMode = false;

    public static String userName = "";
    public static String userCode = "";
    public static String userSecret = "";
    public static String sessionKey = "";
    public static boolean phoneBound = false;
    public static boolean accountBound = false;
    public static boolean fastLoginEnabled = false;
    public static boolean loggedOutFlag = false;
    public static boolean floatPending = false;

    public static String payOrderId = "";
    public static boolean payPending = false;

    public static boolean appLogEnabled = false;
    public static boolean gdtEnabled = false;
    public static boolean vungleReady = false;
}
