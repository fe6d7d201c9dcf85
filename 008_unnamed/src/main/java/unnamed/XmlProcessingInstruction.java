package unnamed;

public final class XmlProcessingInstruction {
    public final String name;
    public final XmlAttributes attributes;

    public XmlProcessingInstruction(final String name, final XmlAttributes attributes) {
        this.name = name;
        this.attributes = attributes;
    }
}
