/*
 * A type-5 Message that carries a kind and counters; the offset constructor also calls
 * PooledBuffer.readByte, discards its result and counts one step.
 */
package unnamed;

import java.io.IOException;

public class Box extends Message {
    public int kind = 0;
    public int sequence = 0;
    public int size = 0;
    public long startTime = 0;

    public Box(int level, int offset) throws IOException {
        this.kind = level;
        this.type = 5;
        PooledBuffer.readByte(offset);
        this.size += 1;
    }

    public Box(int level) {
        this.kind = level;
        this.type = 5;
    }
}
