package unnamed;

import java.io.IOException;

/**
 * WAI stream block: how many milliseconds to wait before the next request.
 */
public final class WaitBlock extends BaseBlock {

    public int delay;

    public WaitBlock(int idx) throws IOException {
        super(8, idx);
        delay = BufferPool.readInt(idx);
        bytesRead += 4;
    }
}
