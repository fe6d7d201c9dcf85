/*
 * Message of type 1 holding a command code, with sequence, start position and url defaults.
 */
package unnamed;

public final class ItemRecord extends Message {
    public int 		command, sequence = 0;
    public long 	startPosition = 0;
    public String 	url = null;

    public ItemRecord(int command) {
        this.type = 1;
        this.command = command;
    }
}
