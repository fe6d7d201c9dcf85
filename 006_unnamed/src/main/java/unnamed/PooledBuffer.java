/*
 * Holds a fixed pool of large byte buffers, addressed by integer id, and reads from them through a
 * read position kept per buffer. initPool builds the pool, one buffer of 200000 bytes, and must
 * run before the other calls, which index the static arrays. acquire steps round-robin to the next
 * buffer, gives -1 if it has locks, and otherwise resets its read position and returns its id.
 * lock and unlock count users per buffer and keep freeCount in step. The read methods decode at
 * the read position and advance it, and return 0 or do nothing on any error.
 */
package unnamed;

/** Pooled byte buffer for reusable allocations. */
public final class PooledBuffer {
    public static PooledBuffer[] buffers = null;
    public static int[] inUse = null;
    public static int cursor = 0;
    public static int createdCount = 0;
    public static int freeCount = 0;
    public byte[] data;
    public int bufferId;
    public int readPosition = 0;

    private PooledBuffer(int size) {
        // Ids come from the creation counter, so the first buffer gets id 0. Each new buffer
        // counts as free.
        this.bufferId = createdCount;
        createdCount++;
        freeCount++;
        try {
            this.data = new byte[size];
        } catch (Exception e) {
        }
    }

    public static PooledBuffer initPool() {
        try {
            System.gc();
            buffers = new PooledBuffer[1];
            inUse = new int[1];
            for (int i = 0; i < 1; i++) {
                buffers[i] = new PooledBuffer(200000);
                inUse[i] = 0;
            }
            return buffers[0];
        } catch (Exception e) {
            return null;
        }
    }

    public static int acquire() throws Exception {
        try {
            // Gives -1 when no buffer is free, or when the buffer at the cursor is still locked.
            if (freeCount <= 0) {
                return -1;
            }
            // The cursor wraps at the pool size of 1, so it always comes back to slot 0.
            cursor++;
            if (cursor >= 1) {
                cursor = 0;
            }
            if (inUse[cursor] > 0) {
                return -1;
            }
            PooledBuffer buf = buffers[cursor];
            buf.readPosition = 0;
            inUse[cursor] = 0;
            return buf.bufferId;
        } catch (Exception e) {
            return -1;
        }
    }

    public static PooledBuffer getBuffer(int index) throws Exception {
        try {
            return buffers[index];
        } catch (Exception e) {
            throw new Exception("Can't get buffer: " + index);
        }
    }

    public static void lock(int index) throws Exception {
        // freeCount drops only on the first lock and rises only when the last lock is released, so
        // nested locks count once.
        if (inUse[index] == 0) {
            freeCount--;
        }
        inUse[index]++;
    }

    public static void unlock(int index) throws Exception {
        inUse[index]--;
        if (inUse[index] == 0) {
            freeCount++;
        }
    }

    public static void readBytes(int index, byte[] dest, int offset, int length) {
        try {
            // Copies length bytes starting at the read position. A copy out of range is dropped,
            // and the position does not move.
            System.arraycopy(getBuffer(index).data, getBuffer(index).readPosition, dest, offset, length);
            getBuffer(index).readPosition += length;
        } catch (Exception e) {
        }
    }

    /** Reads a big-endian int and advances the read position by 4. */
    public static int readInt(int index) {
        int result = 0;
        try {
            byte b0 = getBuffer(index).data[getBuffer(index).readPosition];
            byte b1 = getBuffer(index).data[getBuffer(index).readPosition + 1];
            byte b2 = getBuffer(index).data[getBuffer(index).readPosition + 2];
            byte b3 = getBuffer(index).data[getBuffer(index).readPosition + 3];
            getBuffer(index).readPosition += 4;
            // Each byte is masked to 0..255 before shifting so sign extension cannot spread. Bytes
            // 00 00 01 FF give 511.
            result = ((b0 & 255) << 24) + ((b1 & 255) << 16) + ((b2 & 255) << 8) + (b3 & 255);
            return result;
        } catch (Exception e) {
            return 0;
        }
    }

    public static byte readByte(int index) {
        byte result = 0;
        try {
            // Returns the raw signed byte. Reading past the end gives 0 and leaves the position
            // unchanged.
            byte b = getBuffer(index).data[getBuffer(index).readPosition];
            getBuffer(index).readPosition++;
            result = b;
            return result;
        } catch (Exception e) {
            return 0;
        }
    }
}
