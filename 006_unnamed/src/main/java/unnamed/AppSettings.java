/*
 * Reads the application version and a refresh rate from the MIDlet's application properties when
 * constructed, and publishes the new object through the static instance field.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppSettings {
    public static AppSettings instance = null;
    public String version = null;
    public String refreshRate = null;
    public int exitCode = 0;

    public AppSettings(MIDlet midlet) {
        try {
            AppSettings.instance = this;
            version = midlet.getAppProperty("MIDlet-Version");

            int defaultRate = Integer.parseInt("250");
            refreshRate = "250";

            // The property string is stored before parseInt runs, so the silent catch below keeps
            // it even when it is not a number.
            if (midlet.getAppProperty("refresh_rate") != null) {
                refreshRate = midlet.getAppProperty("refresh_rate");
                int configuredRate = Integer.parseInt(refreshRate);
            }
        } catch (Throwable error) {
        }
    }

    /**
     * Always returns 158, after storing it in exitCode.
     */
    public final int validate() {
        exitCode = 0;
        exitCode = 158; // 0x9e

        if (exitCode == 0) {
            System.exit(1);
        }

        return exitCode;
    }
}
