package unnamed;

public final class XmlComment {
    public final String text;

    public XmlComment(final String text) {
        this.text = text;
    }
}
