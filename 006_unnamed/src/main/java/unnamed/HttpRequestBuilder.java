/*
 * Opens an HttpConnection to a URL and sets its request headers. These are the given Accept value,
 * the client id from RecordStoreHolder, a fixed codec name, and the model, team, phone and
 * validation flag from AppConfig. It also sends network and roaming state, the app version when
 * set, serialized session statistics when not empty, and Connection: close. The connection comes
 * back in setup state, so callers can add headers before opening streams.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Builds the HTTP connection used to fetch data or media from the server,
 * with the common request headers already set.
 */
public final class HttpRequestBuilder {
    /** Opens a URL connection and sets the common request headers */
    public static HttpConnection openConnection(String url, String responseVerb) throws IOException
    {
        HttpConnection conn = (HttpConnection) Connector.open(url);
        conn.setRequestProperty("Accept", responseVerb);
        conn.setRequestProperty("X_MSPOT_ID", RecordStoreHolder.instance.clientId);
        String codecFormat = "QCELP";
        conn.setRequestProperty("X_MSPOT_CODEC", codecFormat);
        String networkType = com.sprintpcs.util.System.getSystemState("sprint.device.network");
        // The network-type header is added only when the reported network equals EVDO.
        if (networkType.equals("EVDO"))         {
            conn.setRequestProperty("X_NETWORK_TYPE", networkType);
        }
        String jsrVersion = System.getProperty("sprint.extensions.version");
        String roam = "UNKNOWN";
        if (jsrVersion != null && !jsrVersion.equals("")) {
            // Dots become zeros before parsing: "2.0" gives 200 and enables the network-state
            // query for X_ROAM, while "1.1" gives 101 and keeps UNKNOWN. Any other non-digit makes
            // parseInt throw NumberFormatException.
            int jsrVersionInt = Integer.parseInt(jsrVersion.replace('.', '0'));
            if (jsrVersionInt >= 200) {
                roam = com.sprintpcs.util.System.getSystemState("sprint.device.network");
            }
        }
        conn.setRequestProperty("X_ROAM", roam);

        if (AppSettings.instance.version != null) {
            conn.setRequestProperty("X_MSPOT_VER", AppSettings.instance.version);
        }
        conn.setRequestProperty("X_MSPOT_MODEL", AppConfig.sessionId);
        conn.setRequestProperty("X_MSPOT_MIDP_VER", "2");
        conn.setRequestProperty("X_MSPOT_FAVORITE_TEAM", AppConfig.favoriteTeam);
        conn.setRequestProperty("X_MSPOT_USER_PHONE", AppConfig.userPhone);
        conn.setRequestProperty("X_MSISDN_VALID", String.valueOf(AppConfig.phoneValidation));
        conn.setRequestProperty("Connection", "close");
        String netstats = SessionStats.serialize();
        if (! netstats.equals(""))     conn.setRequestProperty("X_MSPOT_NETSTATS", netstats);
        return conn;
    }
}
