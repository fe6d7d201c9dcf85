/*
 * Runs the MIDlet lifecycle and supplies the shared services the game uses: fixed-point trig and
 * lookup tables, random numbers, a quadratic Bezier helper, loaders for packed resource files, and
 * sound clip playback. All resource loaders share one static input stream. setResourcePath opens a
 * pack and reads its entry table, seekEntry moves to an entry, and readUnsignedByte, readBytes and
 * skipBytes consume bytes while keeping streamPos in step. Because the stream and position are
 * global, loads must run one at a time, and each loader repositions the stream itself before
 * reading. Bezier results come back through pointX and pointY.
 */
import com.sprintpcs.media.Clip;
import com.sprintpcs.media.Player;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MBowMIDlet extends MIDlet
{
	public static MBowMIDlet instance = null;
	public static BowlingCanvas screen = null;
	public static Display display = null;
	public static int[] cosTable;
	public static int[] sinTable;
	public static int[] tanTable;
	public static int[] sqrtTable;
	public static Random random = null;
	/**
	 * Output of bezierPoint; read them right after the call, because the next call overwrites
	 * them.
	 */
	public static int pointX, pointY;
	public static InputStream resourceStream;
	public static String resourcePath;
	public static int entryCount;
	public static int[] entryOffsets;
	/**
	 * Start of entry data in the pack: 2 header bytes plus 4 bytes per entry offset, so entry
	 * offsets are counted from here.
	 */
	public static int dataOffset;
	public static int[] entrySizes;
	/**
	 * Byte position in resourceStream counted from the file start; seekEntry relies on it to
	 * choose between skipping forward and reopening.
	 */
	public static int streamPos;
	public static int volume = 99;
	public static boolean soundEnabled = false;
	public static Clip[] clips = null;
	/**
	 * -1 when no clip is playing.
	 */
	public static int currentClip = -1;
	public static boolean clipPlaying = false;
	public static int[] cache;

	public MBowMIDlet()
	{
		MBowMIDlet.instance = this;
	}

	@Override
	public final void startApp()
	{
		// Both branches mark the canvas hidden first; the first call builds the canvas and starts
		// its thread, while later calls after a pause only reshow it and resume.
		BowlingCanvas.isHidden = true;
		if (display == null)
			display = Display.getDisplay(this);
		if (screen == null)
		{
			screen = new BowlingCanvas();
			screen.setupCanvas();
			display.setCurrent(screen);
			new Thread(screen).start();

		}
		else
		{
			display.setCurrent(screen);
			screen.resumeGame();
		}
	}

	@Override
	public final void pauseApp()
	{
		BowlingCanvas.isHidden = true;
		BowlingCanvas.pauseGame();
	}

	@Override
	public final void destroyApp(boolean unconditional)
	{
		this.notifyDestroyed();
	}

	/**
	 * Reads an entry laid out as one ignored byte, a 32-bit little-endian count, then that many
	 * 16-bit little-endian values; any exception, including one from a bad count, yields null.
	 */
	public static short[] loadShortArray(String resourceName, int index)
	{
		short[] data = null;
		try
		{
			setResourcePath(resourceName);
			seekEntry(index);

			int length = 0;
			readUnsignedByte();

			length = readUnsignedByte() & 0xFF;
			length |= (readUnsignedByte() & 0xFF) << 8;
			length |= (readUnsignedByte() & 0xFF) << 16;
			length |= (readUnsignedByte() & 0xFF) << 24;

			data = new short[length];
			for (int i = 0; i < (length); ++i)
			{
				data[i] = (short)((short)(readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8);
			}
		}
		catch (Exception ex)
		{
			data = null;
		}
		return data;
	}

	/**
	 * Reads four 257-slot tables from entries 0 to 3 of /MATH.pak and seeds random; returns false
	 * if any read throws, leaving later tables unset.
	 */
	public static boolean loadTables()
	{
		try
		{
			MBowMIDlet.setResourcePath("/MATH.pak");
			MBowMIDlet.seekEntry(0);
			int i;

			cosTable = new int[0x101];
			for (i = 0; i < 0x101; ++i)
				cosTable[i] = ((readUnsignedByte() & 0xFF) | ((readUnsignedByte() & 0xFF) << 8) | ((readUnsignedByte() & 0xFF) << 16) | ((readUnsignedByte() & 0xFF) << 24)) << 6 >> 8;

			seekEntry(1);
			sinTable = new int[0x101];
			for (i = 0; i < 0x101; ++i)
				sinTable[i] = ((readUnsignedByte() & 0xFF) | ((readUnsignedByte() & 0xFF) << 8) | ((readUnsignedByte() & 0xFF) << 16) | ((readUnsignedByte() & 0xFF) << 24)) << 6 >> 8;

			seekEntry(2);
			tanTable = new int[0x101];
			for (i = 0; i < 0x101; ++i)
				tanTable[i] = ((readUnsignedByte() & 0xFF) | ((readUnsignedByte() & 0xFF) << 8) | ((readUnsignedByte() & 0xFF) << 16) | ((readUnsignedByte() & 0xFF) << 24)) << 6 >> 8;

			seekEntry(3);
			sqrtTable = new int[0x101];
			// Only the first 256 slots are read, and they are stored unscaled; slot 256 stays 0,
			// and sqrtValue never indexes above 255.
			for (i = 0; i < 0x100; ++i)
				sqrtTable[i] = (readUnsignedByte() & 0xFF) | ((readUnsignedByte() & 0xFF) << 8) | ((readUnsignedByte() & 0xFF) << 16) | ((readUnsignedByte() & 0xFF) << 24);

			random = new Random(System.currentTimeMillis());
		}
		catch (Exception ex)
		{
			return false;
		}
		System.gc();
		return true;
	}

	public static int distanceSquared(int a, int b)
	{
		return a * a + b * b;
	}

	/**
	 * Returns a value from min to max minus 1 by taking the magnitude of a random int modulo the
	 * span; when min equals max it returns max. random must already be set by loadTables.
	 */
	public static int randomRange(int min, int max)
	{
		if (max != min)
		{
			int rnd = random.nextInt();
			if (rnd < 0)
				rnd *= -1;
			return (min + (rnd % (max - min)));
		}
		return max;
	}

	/**
	 * Angles use 256 units per full turn, so masking with 255 wraps any angle, negative ones
	 * included, into the table.
	 */
	public static int sinValue(int angle)
	{
		return sinTable[angle & 255];
	}

	public static int cosValue(int angle)
	{
		return cosTable[angle & 255];
	}

	/**
	 * Turns a slope ratio scaled by 256 into an angle: up to 256 the result rises from start, and
	 * above 256 it counts down from end. For ratio 256 the first branch gives start + 65536 / 1968
	 * = start + 33.
	 */
	private static int arctan(int start, int end, int x)
	{
		if (x <= 256)
			return start + (256 * x / (1536 + (432 * x * x / 65536)));
		return end - (int)(256 * x / (432 + (6L * x * x / 256)));
	}

	/**
	 * Takes x first, then y, and returns an angle from 0 to 255: 0x40 for straight positive y, 128
	 * for negative x and 0xc0 for negative y. Each quadrant passes the positive ratio y*256/x to
	 * arctan and mirrors the result, so x=1, y=1 gives 33 and x=-1, y=1 gives 128 - 33 = 95.
	 */
	public static int atan2(int x, int y)
	{
		if (x > 0)
		{
			if (y > 0)
				return arctan(0x0, 0x40, y * 256 / x);
			else if (y == 0)
				return 0;
			return (256 - arctan(0x0, 0x40, -(y * 256) / x));
		}
		else if (x == 0)
		{
			if (y > 0)
				return 0x40;
			else if (y == 0)
				return 0;
			return 0xc0;
		}
		else if (y > 0)
			return (128 - arctan(0x0, 0x40, (-(y * 256) / x)));
		else if (y == 0)
			return 128;
		return arctan(128, 192, (y * 256) / x);
	}

	/**
	 * For inputs of 256 or more, picks a shift that puts the table index in 64 to 255, then
	 * rescales the entry by a matching shift; each 2 extra bits of index shift raise the output
	 * shift by 1. For example 300 falls in 256..1023, giving sqrtTable[75] >> 3. Negative input
	 * returns 0.
	 */
	public static int sqrtValue(int param)
	{
		if (param >= 65536)
		{
			if (param >= 16777216)
			{
				if (param >= 268435456)
				{
					if (param >= 1073741824)
						return sqrtTable[param >> 24] << 8;
					return sqrtTable[param >> 22] << 7;
				}
				else if (param >= 67108864)
					return sqrtTable[param >> 20] << 6;
				return sqrtTable[param >> 18] << 5;
			}
			else if (param >= 1048576)
			{
				if (param >= 4194304)
					return sqrtTable[param >> 16] << 4;
				return sqrtTable[param >> 14] << 3;
			}
			else if (param >= 262144)
				return sqrtTable[param >> 12] << 2;
			return sqrtTable[param >> 10] << 1;
		}
		else if (param >= 256)
		{
			if (param >= 4096)
			{
				if (param >= 16384)
					return sqrtTable[param >> 8];
				return sqrtTable[param >> 6] >> 1;
			}
			else if (param >= 1024)
				return sqrtTable[param >> 4] >> 2;
			return sqrtTable[param >> 2] >> 3;
		}
		else if (param >= 0)
			return sqrtTable[param] >> 4;
		return 0;
	}

	/**
	 * Evaluates a quadratic Bezier curve with t from 0 to 64; the weights (64-t)^2, 2t(64-t) and
	 * t^2 always sum to 4096, so the division normalises them. At t=32 the weights are 1024, 2048
	 * and 1024, which gives a quarter of each end point plus half the control point.
	 */
	public static void bezierPoint(int x1, int y1, int x2, int y2, int x3, int y3, int t)
	{
		int t2 = t * t;
		int t1 = 64 - t;
		int t1sq = t1 * t1;
		int t1_t_2 = t1 * t << 1;
		pointX = (x1 * t1sq + x2 * t1_t_2 + x3 * t2) / 4096;
		pointY = (y1 * t1sq + y2 * t1_t_2 + y3 * t2) / 4096;
	}

	/**
	 * Builds image bytes from an entry whose header holds three 16-bit lengths A, B and C plus two
	 * ignored bytes. The buffer is assembled as A, then one C-sized block, then B. The stream
	 * holds A, B and then several C blocks, and variant picks one of them by skipping variant*C bytes.
	 * Returns 1 when the slot is already filled or loading succeeds, and -1 on a short read or
	 * error.
	 */
	public static int loadImage(String fileName, int imageIndex, int entryIndex, int variant)
	{
		try
		{
			if (BowlingCanvas.images[imageIndex] != null)
				return 1;

			setResourcePath(fileName);
			seekEntry(entryIndex);

			int lenA = (readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8;
			int lenB = (readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8;
			int lenC = (readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8;
			readUnsignedByte();
			readUnsignedByte();

			byte[] data = null;
			data = new byte[lenA + lenC + lenB];

			int readBytes = readBytes(data, 0, lenA);
			if (readBytes != lenA)
				return -1;

			readBytes = readBytes(data, lenA + lenC, lenB);
			if (readBytes != lenB)
				return -1;

			if (variant != 0)
				skipBytes(variant * lenC);

			readBytes = readBytes(data, lenA, lenC);

			if (readBytes != lenC)
				return -1;

			BowlingCanvas.images[imageIndex] = Image.createImage(data, 0, data.length);
		}
		catch (Exception ex)
		{
			return -1;
		}
		System.gc();
		return 1;
	}

	/**
	 * Reads an entry with four 16-bit sizes and builds a buffer in this order: a 6-byte header
	 * (glyphCount, palSize, glyphSize), all glyphs, the palette section, an empty glyphSize slot,
	 * then the index section. The stream order is palette, index, glyphs. The data argument is
	 * replaced, not filled, and loadImageAt later fills the empty slot.
	 */
	public static byte[] loadImageData(String fileName, int entryIndex, byte[] data)
	{
		try
		{
			setResourcePath(fileName);
			seekEntry(entryIndex);

			int palSize = (readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8;
			int indexSize = (readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8;
			int glyphSize = (readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8;
			int glyphCount = (readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8;

			data = new byte[6 + palSize + glyphSize + indexSize + (glyphSize * glyphCount)];
			data[0] = (byte)(glyphCount & 0xFF);
			data[1] = (byte)((glyphCount >> 8) & 0xFF);

			data[2] = (byte)(palSize & 0xFF);
			data[3] = (byte)((palSize >> 8) & 0xFF);

			data[4] = (byte)(glyphSize & 0xFF);
			data[5] = (byte)((glyphSize >> 8) & 0xFF);

			int readBytes = readBytes(data, 6 + (glyphSize * glyphCount), palSize);
			if (readBytes != palSize)
				return null;

			readBytes = readBytes(data, 6 + (glyphSize * glyphCount) + palSize + glyphSize, indexSize);
			if (readBytes != indexSize)
				return null;

			readBytes = readBytes(data, 6, (glyphCount * glyphSize));
			if (readBytes != (glyphCount * glyphSize))
				return null;
		}
		catch (Exception ex)
		{
			return null;
		}
		System.gc();
		return data;
	}

	/**
	 * Copies glyph number variant into the slot after the palette section, then decodes everything
	 * from the palette section to the end as one image. With glyphCount 3, glyphSize 100 and
	 * palSize 50, the image starts at 306 and the glyph lands at 356.
	 */
	public static int loadImageAt(byte[] data, int imageIndex, int variant)
	{
		try
		{
			int glyphCount = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
			int palSize = (data[2] & 0xFF) | ((data[3] & 0xFF) << 8);
			int glyphSize = (data[4] & 0xFF) | ((data[5] & 0xFF) << 8);

			int palStart = (6 + (glyphCount * glyphSize));

			System.arraycopy(data, 6 + (variant * glyphSize), data, palStart + palSize, glyphSize);

			BowlingCanvas.images[imageIndex] = Image.createImage(data, palStart, (data.length - palStart));
		}
		catch (Exception ex)
		{
			return -1;
		}
		return 1;
	}

	/**
	 * Compares by reference, so only the very same String object skips reopening. It reads the
	 * entry count and the table of 32-bit offsets, derives each size from the gap to the next
	 * offset, then reopens the stream so that streamPos 0 again matches the file start.
	 */
	public static boolean setResourcePath(String filePath)
	{
		if (filePath == resourcePath)
			return true;
		resourcePath = filePath;

		try
		{
			if (resourceStream != null)
				resourceStream.close();
			resourceStream = resourcePath.getClass().getResourceAsStream(filePath);
			streamPos = 0;

			entryCount = (readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8;
			dataOffset = 2 + (entryCount << 2);

			if (entryOffsets != null)
				entryOffsets = null;

			entryOffsets = new int[entryCount];

			if (entrySizes != null)
				entrySizes = null;
			entrySizes = new int[entryCount];

			for (int i = 0; i < entryCount; ++i)
			{
				entryOffsets[i] = (readUnsignedByte() & 0xFF) | (readUnsignedByte() & 0xFF) << 8 | (readUnsignedByte() & 0xFF) << 16 | (readUnsignedByte() & 0xFF) << 24;

				if (i != 0)
				{
					entrySizes[i - 1] = (entryOffsets[i] - entryOffsets[i - 1]);
				}
			}
			resourceStream.close();
			resourceStream = resourcePath.getClass().getResourceAsStream(filePath);
			streamPos = 0;
			System.gc();
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Out-of-range indexes are ignored and leave the stream where it was. A target behind the
	 * current position forces a reopen from byte 0, because the stream only moves forward;
	 * otherwise only the gap is skipped. An offset of 10 in a 3-entry pack gives target 24.
	 */
	public static void seekEntry(int index)
	{
		if ((index < 0) || (index >= entryCount))
			return;
		index = entryOffsets[index] + dataOffset;
		if (streamPos == index)
			return;

		try
		{
			if (streamPos > index)
			{
				resourceStream.close();
				resourceStream = resourcePath.getClass().getResourceAsStream(resourcePath);
				streamPos = 0;
			}
			else
				index -= streamPos;
			skipBytes(index);
		}
		catch (Exception ex)
		{

		}
	}

	private static void skipBytes(int skip)
	{
		try
		{
			resourceStream.skip(skip);
			streamPos += skip;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Every call advances streamPos by one so that seekEntry's arithmetic stays correct; reading
	 * the stream outside these helpers would throw it off.
	 */
	public static int readUnsignedByte() throws Exception
	{
		int temp = resourceStream.read();
		streamPos++;
		return temp;
	}
	public static int readBytes(byte[] dst, int offset, int length) throws Exception
	{
		int val = resourceStream.read(dst, offset, length);
		streamPos += val;
		return val;
	}

	/**
	 * Reads a whole entry, sized from entrySizes, into a new array; a failed read still returns
	 * that array.
	 */
	private static byte[] readEntry(int index)
	{
		int count = 0;
		byte[] data = null;
		if ((index < 0) || (index >= MBowMIDlet.entryCount))
			return null;

		seekEntry(index);
		try
		{
			data = new byte[MBowMIDlet.entrySizes[index]];
			count = resourceStream.read(data);
		}
		catch (Exception ex)
		{

		}
		streamPos += count;

		return data;
	}

	/**
	 * Drops all ten clip references and the cache so they can be collected.
	 */
	public static void clearClips()
	{
		if (clips != null)
		{
			for (int i = 0; i < 10; i++)
			{
				if (clips[i] != null)
				{
					clips[i] = null;
				}
			}
			clips = null;
		}
		cache = null;
		System.gc();
	}

	/**
	 * Loads pack entry index into the clip slot with the same number; clips must already be a
	 * 10-slot array, and any failure leaves the slot unchanged.
	 */
	public static void loadClip(String fileName, int index, String format)
	{
		setResourcePath(fileName);
		try
		{
			clips[index] = new Clip(readEntry(index), format, 0, 0);

		}
		catch (Exception ex)
		{

		}
		System.gc();
	}

	/**
	 * Ignored when sound is off, when the index is outside 0..9 or when the slot is empty. A
	 * looping request (-1) for the clip already playing is skipped so it does not restart;
	 * otherwise any playing clip is stopped before the new one starts.
	 */
	public static void playClip(int index, int loop)
	{
		if (!soundEnabled)
			return;

		if ((index < 0) || (index >= 10) || (clips == null) || (clips[index] == null))
			return;

		if ((currentClip == index) && (loop == -1) && (clipPlaying))
			return;

		try
		{
			if ((currentClip != -1) && clipPlaying)
				stopClip();

			Player.play(clips[index], loop);
			currentClip = index;
			clipPlaying = true;
		}
		catch (Exception ex)
		{

		}
	}
	private static void stopClip()
	{
		try
		{
			Player.stop();
			currentClip = -1;
			clipPlaying = false;
		}
		catch (Exception ex)
		{

		}
	}
	public static void stopSound()
	{
		stopClip();
	}
	/**
	 * Zero turns sound off and any other value turns it on; volume is stored only once clips
	 * exist.
	 */
	public static void setSoundVolume(int vol)
	{
		if (vol == 0)
			soundEnabled = false;
		else
			soundEnabled = true;

		if (clips == null)
			return;

		for (int i = 0; i < 10; i++)
		{
			if (vol == 0)
				soundEnabled = false;
		}

		volume = vol;
	}
}
