/*
 * Base message with an int type tag that is 0 unless a subclass changes it.
 */
package unnamed;

public class Message {
    public int type = 0;
    
    public Message() {
        this.type = 0;
    }
}
