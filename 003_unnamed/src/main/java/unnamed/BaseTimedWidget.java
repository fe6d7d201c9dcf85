package unnamed;

import java.io.IOException;

/**
 * Base of the clip stream blocks and page content messages (message type 5), told apart by kind.
 */
public class BaseTimedWidget extends Message {
    /** The kind of block. */
    public int kind = 0;

    public int requestNumber = 0;

    /** The number of bytes read for this object. */
    public int counter = 0;

    /** The base time, 0 by default. */
    public long baseTime = 0L;

    /**
     * Reads the leading byte from the given source.
     * @param kind  The kind of block.
     * @param pos   The source to read from.
     */
    public BaseTimedWidget(int kind, int pos) throws IOException {
        this.kind = kind;
        this.type = 5;
        BufferPool.readByte(pos);
        this.counter += 1;
    }

    /**
     * Constructor.
     */
    public BaseTimedWidget(int kind) {
        this.kind = kind;
        this.type = 5;
    }
}
