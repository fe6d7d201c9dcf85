/*
 * Opens an HTTP connection to the given URL with a fixed set of custom request headers, filled
 * from application-wide settings and device state. It sends an id from VarStore and several values
 * from AppConfig. The version header is sent only when a version is set, a network-type header
 * only when the device reports EVDO, and a statistics header only when SessionStats returns a
 * non-empty string. Callers must check the returned connection for null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** Provides a central location for building HTTP requests to the server.
 */
public final class HttpRequestFactory {

    /** Opens an HTTP connection with the standard request headers.
     * Returns null on any error.
     */
    public static HttpConnection openConnection(String url, String accept)
    throws IOException {
        try {

            HttpConnection con = (HttpConnection)Connector.open(url);
            con.setRequestProperty("Accept", accept);
            con.setRequestProperty("X_MSPOT_ID", VarStore.instance.value);
            con.setRequestProperty("X_MSPOT_CODEC", "QCELP");
            String network = com.sprintpcs.util.System.getSystemState("sprint.device.network");

            if (network.equals("EVDO")) {
                con.setRequestProperty("X_NETWORK_TYPE", "EVDO");
            }

            if (AppSettings.instance.appVersion != null) {
                con.setRequestProperty("X_MSPOT_VER", AppSettings.instance.appVersion);
            }

            con.setRequestProperty("X_MSPOT_MODEL", AppConfig.sessionToken);
            con.setRequestProperty("X_MSPOT_MIDP_VER", "2");
            con.setRequestProperty("X_MSPOT_LANG", AppConfig.locale);
            con.setRequestProperty("X_MSPOT_FAVORITE_TEAM", AppConfig.favoriteTeam);
            con.setRequestProperty("X_MSPOT_USER_PHONE", AppConfig.extraParams);
            // The int setting travels as its decimal string, since header values are strings.
            con.setRequestProperty("X_MSISDN_VALID", String.valueOf(AppConfig.maxRetries));
            // Asks the server to close the connection after the response rather than keep it open.
            con.setRequestProperty("Connection", "close");

            String data = SessionStats.networkStats();
            if (false == data.equals("")) {
                con.setRequestProperty("X_MSPOT_NETSTATS", data);
            }

            return con;
        } catch (Throwable e) {
            // if exceptions are thrown, return null.
            return null;
        }
    }
}
