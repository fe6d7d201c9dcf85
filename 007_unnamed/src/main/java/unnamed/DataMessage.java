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
        this.timestamp = pool.readInt(streamId);
        this.bytesRead += 4;
        this.length = pool.readInt(streamId);
        this.bytesRead += 4;
        if (this.length < 0 || this.length > pool.getBuffer(streamId).data.length - pool.getBuffer(streamId).position) {
            throw new IOException("Invalid data block length");
        }
        try {
            pool.lock(streamId);
            this.offset = pool.getBuffer(streamId).position;
            pool.getBuffer(streamId).position += this.length;
            if (!AppConfig.verbose) {
                this.data = new byte[this.length];
                System.arraycopy(pool.getBuffer(streamId).data, this.offset, this.data, 0, this.length);
                pool.unlock(streamId);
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
