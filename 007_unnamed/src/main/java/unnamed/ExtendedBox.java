package unnamed;

import java.io.IOException;

public final class ExtendedBox extends BaseBlock {
    public int timeScale;
    public int duration;

    public ExtendedBox(int bufferId) throws IOException {
        super(5, bufferId);

        this.timeScale = bufferPool.readInt(bufferId);
        this.duration = bufferPool.readInt(bufferId);
        this.bytesRead += 8;
    }
}
