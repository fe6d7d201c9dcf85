/*
 * Reads a type 4 block made of a timestamp, a length and that many payload bytes from a pooled
 * stream buffer. It checks the length against the bytes left and moves the buffer position past
 * the payload. Outside verbose mode the payload is copied into data and the stream is unlocked. In
 * verbose mode data stays null and only offset marks the bytes.
 */
package unnamed;

import java.io.IOException;

public final class DataMessage extends BaseBlock {
    public int length;
    public int offset;
    public byte[] data = null;

    public DataMessage(int streamId) throws IOException {
        super(4, streamId);
        this.timestamp = BufferPool.readInt(streamId);
        this.bytesRead += 4;
        this.length = BufferPool.readInt(streamId);
        this.bytesRead += 4;
        int room = 0;
        try {
            room = BufferPool.getBuffer(streamId).data.length - BufferPool.getBuffer(streamId).position;
        } catch (Exception e) {
        }
        if (this.length < 0 || this.length > room) {
            throw new IOException("Invalid data block length");
        }
        try {
            BufferPool.lock(streamId);
            this.offset = BufferPool.getBuffer(streamId).position;
            BufferPool.getBuffer(streamId).position += this.length;
            if (!AppConfig.verbose) {
                this.data = new byte[this.length];
                System.arraycopy(BufferPool.getBuffer(streamId).data, this.offset, this.data, 0, this.length);
                BufferPool.unlock(streamId);
            }
        }
        catch (Exception e) {
        }
        this.bytesRead += this.length;
    }

    /**
     * Drops the copy; offset and length are kept.
     */
    public final void clearData() {
        this.data = null;
    }
}
