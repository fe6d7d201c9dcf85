package unnamed;

/**
 * Network statistics sent with each request; none are gathered, so the header is left out.
 */
public final class Metrics {

    public static String getStats() {
        return "";
    }
}
