package unnamed;

/**
 * <p>Application specific values.</p>
 */
public final class AppConfig {

  // starting path when app loads up
  public static String defaultPath = "/page2.php";

  // server
  public static String baseUrl = "http://stream.example/app4/web";

  public static boolean debugMode = false;

  // favourite team, sent as X_MSPOT_FAVORITE_TEAM
  public static String favoriteTeam = "Acme";

  // locale
  public static String locale = "en-US";

  // intial application state
  public static int initialState = 0;

  // extra paramaters that are sent to the server
  public static String extraParams = "";

  // audio MIME type
  public static String audioMimeType = "audio/vnd.qcelp";

  // session token
  public static String sessionToken = null;

  public static int maxCacheBytes = 250000;

  public static int maxRetries = 2;

}
