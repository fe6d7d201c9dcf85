package unnamed;

import java.io.IOException;

/**
 * Timed widget that carries a width and a height.
 */
public final class FrameHeader extends BaseTimedWidget {
    /** The width. */
    public int width;

    /** The height. */
    public int height;

    public FrameHeader(int pos) throws IOException {
        super(5, pos);
        this.width = BufferPool.readInt(pos);
        this.height = BufferPool.readInt(pos);
        this.counter += 4 + 4; // width + height
    }
}
