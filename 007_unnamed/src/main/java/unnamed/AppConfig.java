package unnamed;

/**
 * Application specific values.
 */
public final class AppConfig {

    // server, set from the JAD by PVMidlet
    public static String baseUrl = "";

    // starting path when the app loads up
    public static String mainPagePath = "/page2.php";

    // phone number sent to the server (PTX)
    public static String userPhone = "";

    // phone validation state (PHVAL)
    public static int phoneStatus = 2;

    // free memory kept by the undo history
    public static int minFreeMemory = 250000;

    // MIME type of the audio in QCP blocks; MicroEmulator plays audio/x-wav from a stream
    public static String audioMimeType = "audio/x-wav";

    public static boolean verbose = false;

    // validated licence value, as text
    public static String sessionId = "";

    public static String locale = "en-US";

    public static String favoriteTeam = "Acme";
}
