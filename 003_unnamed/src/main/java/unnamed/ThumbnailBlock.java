/*
 * Thumbnail block of a clip stream (tag THB, kind 10): an int timestamp, an int length and that
 * many image bytes. The image is decoded only as a check and not kept; the read position moves
 * past the bytes first, so a failed decode still leaves the buffer at the next block.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ThumbnailBlock extends BaseTimedWidget {

    public int length;
    public int offset;

    public ThumbnailBlock(int index) throws IOException {
        super(10, index);
        baseTime = BufferPool.readInt(index);
        counter += 4;
        length = BufferPool.readInt(index);
        counter += 4;
        counter += length;
        try {
            offset = BufferPool.getBuffer(index).pos;
            BufferPool.getBuffer(index).pos += length;
            Image.createImage(BufferPool.getBuffer(index).data, offset, length);
        } catch (Exception e) {
        }
    }
}
