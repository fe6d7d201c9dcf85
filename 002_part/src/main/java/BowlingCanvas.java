/*
 * The game screen MBowMIDlet starts. setupCanvas loads what the MIDlet's services need: the maths
 * tables from /MATH.pak, the pictures from /IMAGES.pak into images, the animation and the place it
 * is drawn at from /SPRITES.pak, and the clips from /SOUNDS.pak; it turns sound on at the MIDlet's
 * volume and starts clip 0 looping. run is the frame loop: while the canvas is shown and the game
 * not paused, it draws the backdrop and the animation through SpriteRenderer into an off-screen
 * picture, then shows it. pauseGame stops the frames and the music, and resumeGame carries both on.
 */
import com.sprintpcs.media.Clip;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BowlingCanvas extends Canvas implements Runnable
{
	/**
	 * True while the canvas is not on screen: set by MBowMIDlet on start and pause, and kept by
	 * showNotify and hideNotify.
	 */
	public static boolean isHidden = true;
	public static Image[] images = null;
	/** When true, SpriteRenderer stops drawing a frame at its first module other than 65. */
	public static boolean debug = false;
	/** Where SpriteRenderer draws: the off-screen picture's graphics. */
	public static Graphics graphics = null;
	/**
	 * Sprite transforms by a tile's 3 mirror bits: bit 0 mirrors left to right, bit 1 top to
	 * bottom, bit 2 turns a quarter before the mirrors.
	 */
	public static int[] transforms = { Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_ROT270 };

	private static boolean paused = false;
	/** The clip that played when the game was paused, to start again on resume; -1 for none. */
	private static int pausedClip = -1;
	private Image buffer;
	private SpriteRenderer renderer;
	private short[] position;

	public BowlingCanvas()
	{
	}

	public void setupCanvas()
	{
		MBowMIDlet.loadTables();
		images = new Image[2];
		MBowMIDlet.loadImage("/IMAGES.pak", 0, 0, 0);
		MBowMIDlet.loadImage("/IMAGES.pak", 1, 1, 0);
		SpriteSheet sheet = new SpriteSheet();
		sheet.load("/SPRITES.pak", 0);
		position = MBowMIDlet.loadShortArray("/SPRITES.pak", 1);
		renderer = new SpriteRenderer();
		renderer.data = sheet;
		renderer.baseIndex = 1;
		renderer.setAnimation(0);
		MBowMIDlet.clips = new Clip[10];
		MBowMIDlet.loadClip("/SOUNDS.pak", 0, "audio/midi");
		MBowMIDlet.setSoundVolume(MBowMIDlet.volume);
		MBowMIDlet.playClip(0, -1);
		buffer = Image.createImage(getWidth(), getHeight());
		graphics = buffer.getGraphics();
	}

	public void run()
	{
		while (true)
		{
			if (!isHidden && !paused)
			{
				synchronized (buffer)
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
					graphics.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
					renderer.drawFrame(position[0], position[1]);
				}
				repaint();
				serviceRepaints();
			}
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}

	public static void pauseGame()
	{
		if (!paused)
			pausedClip = MBowMIDlet.currentClip;
		paused = true;
		MBowMIDlet.stopSound();
	}

	public void resumeGame()
	{
		paused = false;
		isHidden = !isShown();
		if (pausedClip != -1)
			MBowMIDlet.playClip(pausedClip, -1);
	}

	protected void paint(Graphics g)
	{
		synchronized (buffer)
		{
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void showNotify()
	{
		isHidden = false;
	}

	/**
	 * Asks isShown, since showing the canvas that is already shown (as startApp does after a
	 * pause) may also send a late hideNotify while the canvas stays on screen.
	 */
	protected void hideNotify()
	{
		isHidden = !isShown();
	}
}
