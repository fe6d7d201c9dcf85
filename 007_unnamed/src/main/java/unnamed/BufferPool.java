/*
 * Keeps a fixed pool of two 100000-byte buffers in static state, each with a lock count, plus a
 * count of unlocked buffers. initialize must run first. After that, nextFreeBuffer rotates to the
 * next buffer, rewinds its position and returns its id. The read methods take that id and consume
 * bytes from the buffer's position onward, moving it forward.
 */
package unnamed;

public final class BufferPool {

	public int position = 0;
	public byte[] data;
	public int id;
	public static BufferPool[] buffers = null;
	public static int[] lockCounts = null;
	public static int currentIndex = 0;
	public static int totalBuffers = 0;
	public static int freeBuffers = 0;

	private BufferPool(int size) {
		// Ids follow creation order starting at 0, so each id equals the buffer's index in buffers
		// as built by initialize.
		this.id = totalBuffers;
		totalBuffers++;
		freeBuffers++;
		try {
			data = new byte[size];
		} catch (Exception ex) {
		}
	}

	public static BufferPool initialize() {
		int bufferCount = 2;
		int bufferSize = 100000;
		try {
			System.gc();
			buffers = new BufferPool[bufferCount];
			lockCounts = new int[bufferCount];
			for (int i = 0; i < bufferCount; i++) {
				buffers[i] = new BufferPool(bufferSize);
				lockCounts[i] = 0;
			}
			return buffers[0];
		} catch (Exception ex) {
			return null;
		}
	}

	public static int nextFreeBuffer() throws Exception {
		try {
			BufferPool pool;
			// Returns -1 when no buffer is free. Otherwise it moves round-robin, for example from
			// index 1 back to 0, and still returns -1 if the buffer it lands on is locked.
			if (freeBuffers <= 0) {
				return -1;
			}
			currentIndex++;
			if (currentIndex >= 2) {
				currentIndex = 0;
			}
			if (lockCounts[currentIndex] > 0) {
				return -1;
			}
			pool = buffers[currentIndex];
			pool.position = 0;
			lockCounts[currentIndex] = 0;
			return pool.id;
		} catch (Exception ex) {
			return -1;
		}
	}

	public static BufferPool getBuffer(int idx) throws Exception {
		try {
			return buffers[idx];
		} catch (Exception ex) {
			throw new Exception("Can't get buffer: " + idx);
		}
	}

	public static void lock(int idx) throws Exception {
		// freeBuffers drops only on the first lock of a buffer and rises only when its count
		// returns to zero, so nested locks count once.
		if (lockCounts[idx] == 0) {
			freeBuffers--;
		}
		lockCounts[idx]++;
	}

	public static void unlock(int idx) throws Exception {
		lockCounts[idx]--;
		if (lockCounts[idx] == 0) {
			freeBuffers++;
		}
	}

	public static void reset() {
		for (int i = 0; i < buffers.length; i++) {
			lockCounts[i] = 0;
		}
		freeBuffers = totalBuffers;
	}

	public static void readBytes(int bufIdx, byte[] output, int offset, int length) {
		try {
			System.arraycopy(getBuffer(bufIdx).data, getBuffer(bufIdx).position, output, offset, length);
			getBuffer(bufIdx).position += length;
		} catch (Exception ex) {
		}
	}

	public static int readInt(int bufIdx) {
		byte b1 = 0;
		byte b2 = 0;
		byte b3 = 0;
		byte b4 = 0;
		int result = 0;
		try {
			b1 = getBuffer(bufIdx).data[getBuffer(bufIdx).position];
			b2 = getBuffer(bufIdx).data[getBuffer(bufIdx).position + 1];
			b3 = getBuffer(bufIdx).data[getBuffer(bufIdx).position + 2];
			b4 = getBuffer(bufIdx).data[getBuffer(bufIdx).position + 3];
			getBuffer(bufIdx).position += 4;
		} catch (Exception ex) {
			// A missing buffer or fewer than four remaining bytes yields 0 and leaves position
			// unchanged.
			return 0;
		}
		// Big-endian: the bytes 0x00,0x00,0x01,0x02 give 258. Masking with 0xff stops negative
		// bytes from sign-extending.
		result = ((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | (b4 & 0xff);
		return result;
	}

	public static byte readByte(int bufIdx) {
		byte result = 0;
		try {
			result = getBuffer(bufIdx).data[getBuffer(bufIdx).position];
			getBuffer(bufIdx).position++;
		} catch (Exception ex) {
			return 0;
		}
		return result;
	}

}
