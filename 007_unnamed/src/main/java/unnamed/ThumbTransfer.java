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
        this.timestamp = BufferPool.readInt(streamId);
        this.bytesRead += 4;
        this.length = BufferPool.readInt(streamId);
        this.bytesRead += 4;
        // bytesRead counts the payload even when skipImage leaves the buffer position where it is.
        this.bytesRead += this.length;
        if (!skipImage) {
            int room = 0;
            try {
                room = BufferPool.getBuffer(streamId).data.length - BufferPool.getBuffer(streamId).position;
            } catch (Exception e) {
            }
            if (this.length < 0 || this.length > room) {
                throw new IOException("Invalid thumbnail block length");
            }
            try {
                this.offset = BufferPool.getBuffer(streamId).position;
                BufferPool.getBuffer(streamId).position += this.length;
                // The decoded image is not kept.
                Image.createImage(BufferPool.getBuffer(streamId).data, this.offset, this.length);
            }
            catch (Exception e) {
            }
        }
    }
}
