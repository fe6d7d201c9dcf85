/*
 * Opens an HTTP connection to a URL and sets the headers the server reads: Accept, app identity,
 * codec, model, language, favourite team, phone number and its status, plus the version, network
 * type and network statistics when available. No data is sent here; the caller uses the returned
 * connection.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import app.AppIdentity;

public final class HttpRequests {
    // Open an HTTP connection carrying the client's identifying request headers
    public static HttpConnection openRequest(String url, String accept) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        connection.setRequestProperty("Accept", accept);
        connection.setRequestProperty("X_MSPOT_ID", AppIdentity.id);
        connection.setRequestProperty("X_MSPOT_CODEC", "QCELP");

        // The network-type header is sent only when the device reports exactly that state; any
        // other value leaves it out.
        String networkState = com.sprintpcs.util.System.getSystemState("sprint.device.network");
        if(networkState.equals("EVDO")) {
            connection.setRequestProperty("X_NETWORK_TYPE", "EVDO");
        }

        if(AppInfo.instance.version != null) {
            connection.setRequestProperty("X_MSPOT_VER", AppInfo.instance.version);
        }

        connection.setRequestProperty("X_MSPOT_MODEL", AppConfig.sessionId);
        connection.setRequestProperty("X_MSPOT_MIDP_VER", "2");
        connection.setRequestProperty("X_MSPOT_LANG", AppConfig.locale);
        connection.setRequestProperty("X_MSPOT_FAVORITE_TEAM", AppConfig.favoriteTeam);
        connection.setRequestProperty("X_MSPOT_USER_PHONE", AppConfig.userPhone);
        connection.setRequestProperty("X_MSISDN_VALID", String.valueOf(AppConfig.phoneStatus));
        // Asks the server to close the connection after the response rather than keep it open.
        connection.setRequestProperty("Connection", "close");

        String stats = Metrics.getStats();

        // Statistics go in a header only when non-empty.
        if(!stats.equals("")) {
            connection.setRequestProperty("X_MSPOT_NETSTATS", stats);
        }

        return connection;
    }
}
