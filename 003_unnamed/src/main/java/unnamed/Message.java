package unnamed;

/** Base message type placed on the message queues; carries a type identifier. */
public class Message {
    /** Message type identifier */
    public int type = 0;

    public Message() {
        type = 0;
    }
}
