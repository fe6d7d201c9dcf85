/**
 * Loads one sprite-animation entry into five tables used by SpriteRenderer. Each section starts
 * with a 16-bit little-endian count. Records take 6 bytes each, tiles 4 and segments 5, while
 * indexOffsets and offsets are stored as per-item counts and rebuilt here as running totals. A
 * short read or exception returns false, leaving earlier tables filled.
 */
public final class SpriteSheet
{
	public short recordCount;
	public byte[] records = null;
	public short tileCount;
	public byte[] tiles = null;
	public short indexCount;
	public short[] indexOffsets = null;
	public short segmentCount;
	public byte[] segments = null;
	public short offsetCount;
	public short[] offsets = null;

	public final boolean load(String resourceName, int index)
	{
		MBowMIDlet.setResourcePath(resourceName);
		MBowMIDlet.seekEntry(index);
		try
		{
			int idx;
			int i;

			recordCount = (short)(MBowMIDlet.readUnsignedByte() | (MBowMIDlet.readUnsignedByte() << 8));
			// Counts are masked with 0xFFFF so values above 32767 stay positive.
			records = new byte[(recordCount & 0xFFFF) * 6];
			idx = MBowMIDlet.readBytes(records, 0, (recordCount & 0xFFFF) * 6);

			if (idx != (recordCount & 0xFFFF) * 6)
				return false;
			tileCount = (short)(MBowMIDlet.readUnsignedByte() | (MBowMIDlet.readUnsignedByte() << 8));
			tiles = new byte[(tileCount & 0xFFFF) * 4];

			idx = MBowMIDlet.readBytes(tiles, 0, (tileCount & 0xFFFF) * 4);

			if (idx != (tileCount & 0xFFFF) * 4)
				return false;

			indexCount = (short)(MBowMIDlet.readUnsignedByte() | (MBowMIDlet.readUnsignedByte() << 8));
			indexOffsets = new short[(indexCount & 0xFFFF) + 1];
			indexOffsets[0] = (short)0;
			// Item i spans indexOffsets[i] to indexOffsets[i+1], so stored counts of 3 and 2 give
			// 0, 3, 5.
			for (i = 1; i < (indexCount & 0xFFFF) + 1; ++i)
				indexOffsets[i] = (short)((indexOffsets[i - 1] & 0xFFFF) + (MBowMIDlet.readUnsignedByte() & 0xFF));

			segmentCount = (short)(MBowMIDlet.readUnsignedByte() | (MBowMIDlet.readUnsignedByte() << 8));
			segments = new byte[(segmentCount & 0xFFFF) * 5];

			idx = MBowMIDlet.readBytes(segments, 0, (segmentCount & 0xFFFF) * 5);

			if (idx != (segmentCount & 0xFFFF) * 5)
				return false;

			offsetCount = (short)(((MBowMIDlet.readUnsignedByte() & 0xFF)) | ((MBowMIDlet.readUnsignedByte() & 0xFF) << 8));
			offsets = new short[(offsetCount & 0xFFFF) + 1];
			offsets[0] = (short)0;
			for (i = 1; i < (offsetCount & 0xFFFF) + 1; ++i)
				offsets[i] = (short)((offsets[i - 1] & 0xFFFF) + (MBowMIDlet.readUnsignedByte() & 0xFF));

			System.gc();
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}
}
