/*
 * A message with type 4 that carries a slot index, label, caption, timestamp and pinned flag.
 */
package unnamed;

final public class Slot extends Message {
    public int slotIndex;
    public String label;
    public String caption;
    public long timestamp;
    public boolean pinned;

    public Slot(int ix) {
        slotIndex = ix;
        super.type = 4;
    }

}
