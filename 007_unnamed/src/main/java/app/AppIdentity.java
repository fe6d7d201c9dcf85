package app;

/**
 * The client id the server hands out in its X_MSPOT_ID response header; sent back on every request.
 */
public final class AppIdentity {

    public static String id = "";
}
