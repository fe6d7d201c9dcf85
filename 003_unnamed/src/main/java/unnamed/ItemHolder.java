/*
 * Wraps a buffer index as a type-1 message, with an optional index and title.
 */
package unnamed;

public final class ItemHolder extends Message {
    public int id;
    public int index = 0;
    public String title = null;

    public ItemHolder(int bufferIndex) {
        super.type = 1;
        id = bufferIndex;
    }
}
