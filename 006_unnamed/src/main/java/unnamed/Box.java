/*
 * A type-5 Message that carries a level and counters; the offset constructor also calls
 * PooledBuffer.readByte, discards its result and counts one step.
 */
package unnamed;

import java.io.IOException;

public class Box extends Message {
    public int level = 0;
    public int cursor = 0;
    public int steps = 0;
    public long startTime = 0;

    public Box(int level, int offset) throws IOException {
        this.level = level;
        this.type = 5;
        PooledBuffer.readByte(offset);
        this.steps += 1;
    }

    public Box(int level) {
        this.level = level;
        this.type = 5;
    }
}
