/*
 * A Message of type 6 that carries an int code in value, a text payload, a label, and a position
 * that stays -1 unless the four-argument constructor sets it.
 */
package unnamed;

// Message with a string payload

public final class TextMessage extends Message {
	public int value;
    public String text = null;
    public String label = null;
    public int position = -1;

	public TextMessage(final int xType, final String text, final String label) {
        this.type = 6;
        this.value = xType;
        this.text = text;
        this.label = label;
	}

    public TextMessage(final int xType, final String text, final String label, final int index) {
        this.type = 6;
        this.value = xType;
        this.text = text;
        this.label = label;
        this.position = index;
    }
}
