/*
 * Player event posted to the GUI queue (type 2): kind says what happened (1 state changed,
 * 2 playback ended, 3 open failed, 4 has video, 5 started, 6 duration, 7 video hidden, 8 closed),
 * value carries a number where the kind has one.
 */
package unnamed;

public final class AudioEvent extends Message {
    public int kind;
    public int value = 0;

    public AudioEvent(int kind) {
        this.type = 2;
        this.kind = kind;
    }

    public AudioEvent(int kind, int value) {
        this.type = 2;
        this.kind = kind;
        this.value = value;
    }
}
