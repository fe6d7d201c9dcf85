/*
 * One "key|value" line of an ATR block.
 */
package unnamed;

public final class PairEntry {
    private String key;
    private String value;

    public PairEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
