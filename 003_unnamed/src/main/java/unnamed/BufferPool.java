/*
 * Keeps a process-wide pair of 100000-byte buffers that callers claim by index and read from in
 * sequence. createPool must run first, because every other static method reads the pool and
 * lockCounts arrays. A caller takes an index from acquireNext, holds it with lock and gives it
 * back with unlock or releaseAll, while free counts the buffers with no lock. The read methods
 * consume bytes from a buffer's pos cursor, which acquireNext rewinds to zero.
 */
package unnamed;

final public class BufferPool {
    public static BufferPool pool[] = null;
    public static int lockCounts[] = null;
    public static int current = 0;
    public static int bufferCount = 0;
    public static int free = 0;

    public byte[] data;
    public int pos = 0;
    /**
     * Field initializers run before the constructor body increments bufferCount, so the first
     * buffer built gets index 0 and the second gets index 1.
     */
    public int index = bufferCount;

    private BufferPool(int size) {
        bufferCount++;
        free++;
        try {
            data = new byte[size];
        } catch (Exception ex) {
        }
    }

    public static BufferPool createPool() {
        try {
            System.gc();
            pool = new BufferPool[2];
            lockCounts = new int[2];
            for (int i = 0; i < pool.length; i++) {
                pool[i] = new BufferPool(100000);
                lockCounts[i] = 0;
            }
            return pool[0];
        } catch (Exception x) {
            return null;
        }
    }

    /**
     * Round robin: current advances before the check, so the first call right after createPool
     * yields index 1. If the next slot is locked the result is -1; no other slot is tried. The
     * returned buffer is not locked, so the caller must call lock itself.
     */
    public static int acquireNext() throws Exception {
        try {
            if (free <= 0)
                return -1;

            current++;
            if (current >= pool.length)
                current = 0;

            if (lockCounts[current] > 0)
                // This one is locked -- no soup for you!
                return -1;
            else {
                // Reset buffer to a clean slate
                pool[current].pos = 0;
                lockCounts[current] = 0;

                // return the buffers index
                return pool[current].index;
            }
        } catch (Exception ex) {
            return -1;
        }
    }

    public static BufferPool getBuffer(int index) throws Exception {
        try {
            return pool[index];
        } catch (Exception ex) {
            throw new Exception("Can't get buffer: " + index);
        }
    }

    /**
     * free drops only on the first lock of a buffer, so nested locks need the same number of
     * unlocks before the buffer counts as free again.
     */
    public static void lock(int i) throws Exception {
        if (lockCounts[i] == 0)
            free--;

        lockCounts[i]++;
    }

    public static void unlock(int i) throws Exception {
        lockCounts[i]--;

        if (lockCounts[i] == 0)
            free++;
    }

    public static void releaseAll() {
        for (int i = 0; i < pool.length; i++) {
            lockCounts[i] = 0;
        }
        free = bufferCount;
    }

    /**
     * Copies len bytes from the buffer's cursor and moves the cursor past them. If the copy fails,
     * the exception is swallowed and pos stays where it was.
     */
    public static void readBytes(int index, byte[] dest, int destPos, int len) {
        try {
            System.arraycopy(getBuffer(index).data, getBuffer(index).pos, dest, destPos,
                    len);
            getBuffer(index).pos += len;
        } catch (Exception ex) {
        }
    }

    /**
     * Reads four bytes big-endian and masks each with 0xFF so negative bytes don't sign-extend;
     * bytes 00 00 01 02 give 258. pos advances only when all four bytes exist, and any failure
     * returns 0.
     */
    public static int readInt(int index) {
        byte b1, b2, b3, b4;
        int ret = 0;

        try {
            b1 = getBuffer(index).data[getBuffer(index).pos];
            b2 = getBuffer(index).data[getBuffer(index).pos + 1];
            b3 = getBuffer(index).data[getBuffer(index).pos + 2];
            b4 = getBuffer(index).data[getBuffer(index).pos + 3];
            getBuffer(index).pos += 4;
        } catch (Exception ex) {
            return 0;
        }

        return ((b1 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b3 & 0xFF) << 8)
                | (b4 & 0xFF);
    }

    public static byte readByte(int index) {

        byte ret = 0;

        try {
            ret = getBuffer(index).data[getBuffer(index).pos];
            getBuffer(index).pos++;
        } catch (Exception ex) {
            return 0;
        }

        return ret;

    }

}
