package unnamed;

/** Character classes that CLDC's Character lacks. */
public final class CharClass {
    /** Letters, and digits too: generated catalog rows begin with a type such as "0" or "10". */
    public static boolean isLetter(final char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c >= 0xC0 && c <= 0x24F && c != 0xD7 && c != 0xF7);
    }

    public static boolean isAlphanumeric(final char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    public static boolean isNameStart(final char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == ':' || (c >= 0xC0 && c <= 0xFF && c != 0xD7 && c != 0xF7);
    }

    public static boolean isNameChar(final char c) {
        return isNameStart(c) || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == 0xB7;
    }

    /** Characters a text entry accepts: printable ASCII and Latin-1. */
    public static boolean isAllowed(final char c) {
        return (c >= ' ' && c <= '~') || (c >= 0xA0 && c <= 0xFF);
    }
}
