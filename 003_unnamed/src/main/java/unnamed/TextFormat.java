/*
 * Static helpers for the score board: an English ordinal suffix for a numeric string, and a
 * half-brightness version of an RGB color.
 */
package unnamed;

/**
 * Text formatting utilities including ordinal suffixes and color darkening.
 */
public final class TextFormat {
    public static String ordinalSuffix(String ordinalStr) {
        // Throws NumberFormatException when the text is not an integer.
        int ord = Integer.parseInt(ordinalStr);
        return suffixFor(ord);
    }

    private static String suffixFor(int ord) {
        // A tens digit of 1 always gives "th", so 11, 12, 13 and 112 all get it.
        if (1 == (ord / 10) % 10) {
            return "th";
        }
        // The ones digit, which is negative for negative numbers: -21 gives -1 and returns "".
        int onesDown = ord - (10 * (ord / 10));
        switch (onesDown) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return "th";

            case 1:
                return "st";

            case 2:
                return "nd";

            case 3:
                return "rd";

            default:
                return "";

        }
    }

    /** Darkens a color by halving each RGB channel, for two-tone team color bars. */
    public static int darkenColor(int argb) {
        int b = argb & 0xFF;
        int g = (argb & 0xFF00) >>> 8;
        int r = (argb & 0xFF0000) >>> 16;
        int b2 = b / 2;
        int r2 = r / 2;
        int g2 = g / 2;

        // Alpha is dropped, so 0xFF8040 becomes 0x7F4020.
        return (((r2 << 8) + g2) << 8) + b2;
    }

}
