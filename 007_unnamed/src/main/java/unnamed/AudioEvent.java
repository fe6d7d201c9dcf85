/*
 * Message of type 2 carrying an integer value and a weight that defaults to 0.
 */
package unnamed;

public final class AudioEvent extends Message {
    public int value;
    public int weight = 0;

    public AudioEvent(int value) {
        this.type = 2;
        this.value = value;
    }

    public AudioEvent(int value, int weight) {
        this.type = 2;
        this.value = value;
        this.weight = weight;
    }
}
