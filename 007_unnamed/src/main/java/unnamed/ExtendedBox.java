/*
 * A type-5 block whose body, after the base byte, is two ints read in order: next index, then
 * token.
 */
package unnamed;

import java.io.IOException;

public final class ExtendedBox extends BaseBlock {
    public int nextIndex;
    public int token;

    public ExtendedBox(int bufferId) throws IOException {
        super(5, bufferId);

        this.nextIndex = BufferPool.readInt(bufferId);
        this.token = BufferPool.readInt(bufferId);
        this.bytesRead += 8;
    }
}
