package unnamed;

import java.io.IOException;

public final class ExtendedBox extends BaseBlock {
    public int timeScale;
    public int duration;

    public ExtendedBox(int bufferId) throws IOException {
        super(5, bufferId);

        this.timeScale = BufferPool.readInt(bufferId);
        this.duration = BufferPool.readInt(bufferId);
        this.bytesRead += 8;
    }
}
