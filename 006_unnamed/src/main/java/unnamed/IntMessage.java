/*
 * A message of type 3 carrying one int value.
 */
package unnamed;

public final class IntMessage
extends Message {
    public int value;
    
    public IntMessage(final int value) {
        super();
        this.type = 3;
        this.value = value;
    }
}
