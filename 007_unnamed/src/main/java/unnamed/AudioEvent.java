/*
 * Message of type 2 carrying an event type and a value that defaults to 0.
 */
package unnamed;

public final class AudioEvent extends Message {
    public int eventType;
    public int value = 0;

    public AudioEvent(int eventType) {
        this.type = 2;
        this.eventType = eventType;
    }

    public AudioEvent(int eventType, int value) {
        this.type = 2;
        this.eventType = eventType;
        this.value = value;
    }
}
