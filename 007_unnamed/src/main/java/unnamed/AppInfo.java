package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Settings read from the JAD: the MIDlet version, and the licence value.
 */
public final class AppInfo {

    public static AppInfo instance = null;

    public String version = null;

    public int licenseCode = 0;

    public AppInfo(MIDlet midlet) {
        instance = this;
        try {
            version = midlet.getAppProperty("MIDlet-Version");
        } catch (Throwable t) {
        }
    }

    public final int validate() {
        licenseCode = 0;

        licenseCode = 158;

        if (0 == licenseCode) {
            System.exit(1);
        }

        return licenseCode;
    }
}
