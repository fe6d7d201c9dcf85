package unnamed;

import javax.microedition.lcdui.AlertType;

/** The texts in use (set by JukeBox at start) and the markup and colours of the catalog pages. */
public final class Strings {
    public static Brand instance;

    public static final String boldPrefix = "\\B";

    /** [0] tab and bracket highlight, [1] selected row. */
    public static int[] colors() {
        return new int[] { 0xE07000, 0xCCDDFF };
    }

    public static String columnCode() {
        return "C";
    }

    public static AlertType getAlertStyle() {
        return AlertType.WARNING;
    }

    public static int getPopupStyle() {
        return 1;
    }

    public static int[] getGradientColors() {
        return new int[] { 0x3060C0, 0x60C0FF };
    }

    public static int[] getGradientStops() {
        return new int[] { 0, 100 };
    }

    public static String getItemPrefix() {
        return "   ";
    }

    public static String getProtectedOpen() {
        return "(";
    }

    public static String getProtectedClose() {
        return ")";
    }

    public static String getUnindexedOpen() {
        return "[";
    }

    public static String getUnindexedClose() {
        return "]";
    }
}
