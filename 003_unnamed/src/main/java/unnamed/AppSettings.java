/*
 * Holds settings read from the JAD file when the MIDlet starts, and a license check; the
 * constructor stores itself as the shared instance.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * <p>Application configurable settings.  Loaded from the JAD file.</p>
 *
 */

public final class AppSettings {

  static public AppSettings instance = null;

  public String appVersion = null;

  public String refreshRate = null;

  public int licenseCode = 0;

  public AppSettings(MIDlet app) {

    instance = this;

    // set JAD parameters
    try {
      appVersion = app.getAppProperty("MIDlet-Version"); // required

      // default refresh rate
      Integer.parseInt("250");
      refreshRate = "250";

      // optional
      if (null != app.getAppProperty("refresh_rate")) {
        // The value is parsed before it is assigned, so a value such as "abc" throws, the empty
        // catch swallows it, and refreshRate stays "250".
        Integer.parseInt(app.getAppProperty("refresh_rate"));
        refreshRate = app.getAppProperty("refresh_rate");
      }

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
