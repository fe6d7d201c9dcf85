/*
 * Reads a type 10 block made of a timestamp, a length and an image payload from a pooled stream
 * buffer. The payload is decoded as an image only as a check, and any decode failure is ignored.
 * The buffer position moves past the payload either way.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ThumbTransfer extends BaseBlock {
    public int length;
    public int offset;

    public ThumbTransfer(int streamId) throws IOException {
        super(10, streamId);
        this.readBlock(streamId, false);
    }

    private void readBlock(int streamId, boolean skipImage) throws IOException {
        this.timestamp = pool.readInt(streamId);
        this.bytesRead += 4;
        this.length = pool.readInt(streamId);
        this.bytesRead += 4;
        // bytesRead counts the payload even when skipImage leaves the buffer position where it is.
        this.bytesRead += this.length;
        if (!skipImage) {
            if (this.length < 0 || this.length > pool.getBuffer(streamId).data.length - pool.getBuffer(streamId).position) {
                throw new IOException("Invalid thumbnail block length");
            }
            try {
                this.offset = pool.getBuffer(streamId).position;
                pool.getBuffer(streamId).position += this.length;
                // The decoded image is not kept.
                Image.createImage(pool.getBuffer(streamId).data, this.offset, this.length);
            }
            catch (Exception e) {
            }
        }
    }
}
