/*
 * Process-wide mutable settings held as static fields; StreamDownloader prefixes relative request
 * paths with baseUrl to build absolute URLs.
 */
package unnamed;

public final class AppConfig {
    public static String pagePath = "/page2.php";
    public static String baseUrl = "http://vod.streaming.example/VOD/web";
    public static boolean debugEnabled = false;
    public static int minFreeMemory = 250000;
    public static String favoriteTeam = "SPORTS";
    public static String userPhone = "";
    public static int phoneValidation = 2;
    public static String audioMimeType = "audio/vnd.qcelp";
    public static int retryDelay = 0;
    public static String sessionId;
}
