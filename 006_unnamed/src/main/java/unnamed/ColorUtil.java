package unnamed;

/**
 * Colour and text helpers for the scoreboard and ticker: half-brightness colours and ordinal
 * suffixes.
 */
public final class ColorUtil {
    /** Halves each RGB channel, e.g. for the darker half of a two-tone team colour bar. */
    public static int darken(int argb) {
        int b = (argb & 0xFF) / 2;
        int g = ((argb & 0xFF00) >>> 8) / 2;
        int r = ((argb & 0xFF0000) >>> 16) / 2;
        return (((r << 8) + g) << 8) + b;
    }

    /** "st", "nd", "rd" or "th" for the number in the text, by its last digit. */
    public static String ordinalSuffix(String number) {
        switch (Integer.parseInt(number) % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
