package unnamed;

/** Non-null while a download or playback is busy. */
public final class Session {
    public static Object currentOperation = null;
}
