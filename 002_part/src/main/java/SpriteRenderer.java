import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation from a SpriteSheet and draws it with per-tile mirroring. setAnimation picks an
 * animation, whose segments run from offsets[index] to offsets[index+1]. loadSegment decodes the
 * segment at cursor into a tile range and a duration. drawFrame draws every tile in that range,
 * then moves cursor on once the duration has elapsed. play chains these for a single call.
 */
public final class SpriteRenderer
{
	public SpriteSheet data = null;
	public boolean flipped = true;
	public int drawSlot;
	public int baseIndex;
	public int width, height;
	public int x, y;
	public int anchor;
	public int index, frameCount;
	public int cursor, end;
	public int startIndex, endIndex;
	public int spriteId;
	public int frameIndex;
	public int tileIndex;
	public int loopCount;
	public int duration;
	public int mirrorBits, transform;
	public boolean restart = false;

	public final void setAnimation(int animation)
	{
		index = animation;
		cursor = ((data.offsets[index]) & 0xFFFF);
		frameCount = 0;
		end = (((data.offsets[index + 1]) & 0xFFFF));
		loadSegment();
	}

	private void loadSegment()
	{
		// A segment is 5 bytes: a 13-bit frame index with mirror bits above it, a duration, and x
		// and y offsets. Index 8191 marks a jump to the segment whose position within the
		// animation is in byte 2.
		frameIndex = ((data.segments[cursor * 5] & 0xFF) | ((data.segments[cursor * 5 + 1] & 0xFF) << 8)) & 0x1FFF;
		if (frameIndex == 8191)
		{
			cursor = (((data.offsets[index]) & 0xFFFF) + (data.segments[cursor * 5 + 2] & 0xFF));
			frameIndex = ((data.segments[cursor * 5] & 0xFF) | ((data.segments[cursor * 5 + 1] & 0xFF) << 8)) & 0x1FFF;
		}
		loopCount = 0;
		startIndex = data.indexOffsets[frameIndex] & 0xFFFF;
		endIndex = data.indexOffsets[frameIndex + 1] & 0xFFFF;
		duration = data.segments[cursor * 5 + 2] & 0xFF;
		if (duration == 0)
			duration = -1;
	}

	private int advance(int steps)
	{
		int span = end - cursor;

		// Wraps steps into the animation length; with 4 segments, 10 becomes 2.
		while (steps >= span)
			steps -= span;

		cursor = (((data.offsets[index]) & 0xFFFF) + steps);
		loadSegment();
		return steps;
	}

	public final int remaining()
	{
		return (end - cursor);
	}

	public final void seekTo(int index)
	{
		cursor = (((data.offsets[this.index]) & 0xFFFF) + index);
		loadSegment();
		tileIndex = startIndex;
		spriteId = ((data.tiles[tileIndex * 4] & 0xFF) | ((data.tiles[tileIndex * 4 + 1] & 0xFF) << 8)) & 0x1FFF;

		width = data.records[spriteId * 6 + 3] & 0xFF;
		height = data.records[spriteId * 6 + 4] & 0xFF;
	}

	public final void drawFrame(int offX, int offY)
	{
		for (tileIndex = startIndex; tileIndex < endIndex; tileIndex++)
		{
			spriteId = ((data.tiles[tileIndex * 4] & 0xFF) | ((data.tiles[tileIndex * 4 + 1] & 0xFF) << 8)) & 0x1FFF;
			if (BowlingCanvas.debug && (spriteId != 65))
				break;

			mirrorBits = (data.segments[cursor * 5 + 1] & 0xFF) >> 5;
			transform = (data.tiles[tileIndex * 4 + 1] & 0xFF) >> 5;

			x = data.segments[cursor * 5 + 3] + data.tiles[tileIndex * 4 + 2];
			y = data.segments[cursor * 5 + 4] + data.tiles[tileIndex * 4 + 3];
			// When not flipped, the horizontal mirror bit is toggled.
			if (!flipped)
			{
				if ((mirrorBits & 1) == 0)
					mirrorBits |= 1;
				else
					mirrorBits &= ~1;
			}

			if ((mirrorBits & 2) != 0)
			{
				y *= -1;
				if ((transform & 2) != 0)
					transform &= ~2;
				else
					transform |= 2;
			}

			if ((mirrorBits & 1) != 0)
			{
				x *= -1;
				if ((transform & 1) != 0)
					transform &= ~1;
				else
					transform |= 1;
			}

			x += offX;
			y += offY;

			// Only records with bit 0x80 set are drawn; the anchor is forced to Graphics TOP|LEFT
			// (20) or TOP|RIGHT (24).
			if ((data.records[spriteId * 6] & 0xFF & 0x80) != 0)
			{
				anchor = data.records[spriteId * 6] & 0xFF & ~0x80;
				drawSlot = baseIndex;
				if (flipped)
					anchor = Graphics.TOP | Graphics.LEFT;
				else
					anchor = Graphics.TOP | Graphics.RIGHT;
				BowlingCanvas.graphics.drawRegion(BowlingCanvas.images[drawSlot], (data.records[spriteId * 6 + 1] & 0xFF), (data.records[spriteId * 6 + 2] & 0xFF), (data.records[spriteId * 6 + 3] & 0xFF), (data.records[spriteId * 6 + 4] & 0xFF), BowlingCanvas.transforms[transform], x, y, anchor);
			}
		}
		loopCount++;

		if (restart || (duration != -1))
		{
			// A segment lasts while loopCount stays at or below half its duration, so with
			// duration 6 the fourth draw moves on. Duration -1 holds the segment unless restart
			// forces one step, and the last segment is held rather than passed.
			if (restart || (loopCount > (duration / 2)))
			{
				cursor++;
				frameCount++;
				if (cursor < end)
					loadSegment();
				else
					cursor--;
			}
		}
		restart = false;
	}

	/**
	 * Draws one step of the animation, starting step segments in, and returns that offset
	 * wrapped to the animation length.
	 */
	public final int play(int x, int y, SpriteSheet sheet, int base, int animation, int step)
	{
		restart = true;
		data = sheet;
		baseIndex = base;
		setAnimation(animation);
		step = advance(step);
		drawFrame(x, y);
		return step;
	}
}
