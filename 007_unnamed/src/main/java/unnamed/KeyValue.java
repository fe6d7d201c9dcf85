/*
 * Pair of strings with no setters; the constructor and both getters make new String copies, so the
 * stored instances are never shared.
 */
package unnamed;

public final class KeyValue {
    private String first;
    private String second;

    public KeyValue(String first, String second) {
        this.first = new String(first);
        this.second = new String(second);
    }

    public final String getFirst() {
        return new String(this.first);
    }

    public final String getSecond() {
        return new String(this.second);
    }
}
