/*
 * Audio block of a clip stream (tag QCP, kind 4): an int timestamp, an int length and that many
 * bytes of audio. Unless AppConfig.debugMode is set the bytes are copied out and the buffer is
 * unlocked again; otherwise they stay in the locked pool buffer at offset.
 */
package unnamed;

import java.io.IOException;

public final class QcpBlock extends BaseTimedWidget {

    public int length;

    public byte[] data = null;
    public int offset;

    public QcpBlock(int index) throws IOException {
        super(4, index);
        baseTime = BufferPool.readInt(index);
        counter += 4;
        length = BufferPool.readInt(index);
        counter += 4;
        try {
            BufferPool.lock(index);
            offset = BufferPool.getBuffer(index).pos;
            BufferPool.getBuffer(index).pos += length;
            if (!AppConfig.debugMode) {
                data = new byte[length];
                System.arraycopy(BufferPool.getBuffer(index).data, offset, data, 0, length);
                BufferPool.unlock(index);
            }
        } catch (Exception ex) {
        }
        counter += length;
    }

    public final void clearData() {
        data = null;
    }
}
