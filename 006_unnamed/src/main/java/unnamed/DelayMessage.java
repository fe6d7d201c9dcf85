package unnamed;

import java.io.IOException;

/**
 * "WAI" block: one int, the milliseconds to wait before the next stream request.
 */
public final class DelayMessage extends Box {
    public int delayMillis;

    public DelayMessage(int bufferId) throws IOException {
        super(8, bufferId);
        delayMillis = PooledBuffer.readInt(bufferId);
        size += 4;
    }
}
