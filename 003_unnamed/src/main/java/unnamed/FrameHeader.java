package unnamed;

import java.io.IOException;

/**
 * MOR block: the stream position and game time that the next fetch sends as sn and tk.
 */
public final class FrameHeader extends BaseTimedWidget {
    /** The stream position (sn) for the next fetch. */
    public int streamPosition;

    /** The game time (tk) for the next fetch. */
    public int gameTime;

    public FrameHeader(int pos) throws IOException {
        super(5, pos);
        this.streamPosition = BufferPool.readInt(pos);
        this.gameTime = BufferPool.readInt(pos);
        this.counter += 4 + 4; // streamPosition + gameTime
    }
}
