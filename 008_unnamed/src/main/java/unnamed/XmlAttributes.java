package unnamed;

public final class XmlAttributes {
    private final String[] names;
    private final String[] values;

    public XmlAttributes(final String[] names, final String[] values) {
        this.names = names;
        this.values = values;
    }

    public final String getValue(final String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return values[i];
            }
        }
        return null;
    }

    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            sb.append(' ').append(names[i]).append("=\"").append(values[i]).append('"');
        }
        return sb.toString();
    }
}
