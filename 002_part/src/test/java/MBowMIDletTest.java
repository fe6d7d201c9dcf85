import static org.junit.Assert.*;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;

import harness.Emu;

/** The bowling MIDlet as MicroEmulator starts, pauses and resumes it, and its loaders on the shipped packs. */
public class MBowMIDletTest {

    @BeforeClass
    public static void start() throws Exception {
        Emu.start("002_part.jad");
    }

    /** Left edge of the white sprite on the row through it, as the screen shows it now; -1 when absent. */
    static int spriteX() {
        int w = DeviceFactory.getDevice().getDeviceDisplay().getFullWidth();
        int[] px = Emu.screen();
        int row = -1;
        for (int i = 0; i < px.length && row < 0; i++) {
            if ((px[i] & 0xFFFFFF) == 0xFFFFFF) {
                row = i / w;
            }
        }
        for (int x = 0; row >= 0 && x < w; x++) {
            if ((px[row * w + x] & 0xFFFFFF) == 0xFFFFFF && (px[row * w + x + 1] & 0xFFFFFF) == 0xFFFFFF) {
                return x;
            }
        }
        return -1;
    }

    /** The sprite's places over ms milliseconds. */
    static Set<Integer> placesOver(long ms) throws InterruptedException {
        Set<Integer> seen = new HashSet<>();
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
            seen.add(spriteX());
            Thread.sleep(40);
        }
        return seen;
    }

    @Test
    public void startShowsTheCanvasAndItsLoopPaintsFramesFromThePacks() throws Exception {
        assertTrue(Emu.current() instanceof BowlingCanvas);
        assertTrue(Emu.waitFor(() -> !BowlingCanvas.isHidden, 3000));
        // the grey backdrop from IMAGES.pak fills the canvas
        int w = DeviceFactory.getDevice().getDeviceDisplay().getFullWidth();
        assertTrue(Emu.waitFor(() -> (Emu.screen()[w * 150 + 20] & 0xFFFFFF) == 0x808080, 3000));
        // the white 16x16 picture walks the SPRITES.pak steps: 0, 8, 16, 24 px right of its place
        Set<Integer> seen = placesOver(1500);
        int first = Collections.min(seen);
        assertTrue(seen.toString(), seen.size() >= 3 && first >= 0);
        for (int x : seen) {
            assertTrue(seen.toString(), (x - first) % 8 == 0 && x - first <= 24);
        }
        assertEquals(0, MBowMIDlet.currentClip);
    }

    @Test
    public void pauseStopsFramesAndSoundAndStartResumesThem() throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(-1, MBowMIDlet.currentClip);
        Thread.sleep(100);
        assertEquals(1, placesOver(800).size());

        MIDletBridge.getMIDletAccess().startApp();
        assertSame(MBowMIDlet.screen, Emu.current());
        assertEquals(0, MBowMIDlet.currentClip);
        assertTrue(placesOver(800).size() > 1);
    }

    @Test
    public void loadersAndMathsGiveTheCommentedValuesOnTheShippedPacks() throws Exception {
        // tables, loaded by setupCanvas: 256 units a turn, 1.0 = 65536
        assertEquals(65536, MBowMIDlet.cosValue(0));
        assertEquals(65536, MBowMIDlet.sinValue(64));
        assertEquals(-65536, MBowMIDlet.cosValue(128));
        assertEquals(-65536, MBowMIDlet.sinValue(-64));
        assertEquals(65536, MBowMIDlet.tanTable[32]);
        // integer square root: 300 -> sqrtTable[75] >> 3
        assertEquals(MBowMIDlet.sqrtTable[75] >> 3, MBowMIDlet.sqrtValue(300));
        assertEquals(17, MBowMIDlet.sqrtValue(300));
        assertEquals(10, MBowMIDlet.sqrtValue(100));
        assertEquals(1000, MBowMIDlet.sqrtValue(1000000));
        assertEquals(0, MBowMIDlet.sqrtValue(-5));
        // atan2 as its comment gives it, steep slopes included
        assertEquals(33, MBowMIDlet.atan2(1, 1));
        assertEquals(95, MBowMIDlet.atan2(-1, 1));
        assertEquals(0xc0, MBowMIDlet.atan2(0, -7));
        assertEquals(64, MBowMIDlet.atan2(1, 181));
        assertEquals(192, MBowMIDlet.atan2(-1, -181));
        // Bezier at t=32: a quarter of each end plus half the control point
        MBowMIDlet.bezierPoint(0, 0, 100, 200, 400, 40, 32);
        assertEquals(150, MBowMIDlet.pointX);
        assertEquals(110, MBowMIDlet.pointY);
        MBowMIDlet.bezierPoint(0, 0, 100, 200, 400, 40, 64);
        assertEquals(400, MBowMIDlet.pointX);
        // the sprite's place, one ignored byte, a count, then the values
        assertArrayEquals(new short[] { 64, 80 }, MBowMIDlet.loadShortArray("/SPRITES.pak", 1));
        // per-item counts come back as running totals: one animation of 5 steps
        SpriteSheet sheet = new SpriteSheet();
        assertTrue(sheet.load("/SPRITES.pak", 0));
        assertArrayEquals(new short[] { 0, 5 }, sheet.offsets);
        assertArrayEquals(new short[] { 0, 1 }, sheet.indexOffsets);

        Image[] images = BowlingCanvas.images;
        BowlingCanvas.pauseGame();
        Thread.sleep(100);
        try {
            Image backdrop = images[0];
            assertEquals(1, MBowMIDlet.loadImage("/IMAGES.pak", 0, 1, 0));
            assertSame("a filled slot is kept", backdrop, images[0]);
            images[1] = null;
            assertEquals(1, MBowMIDlet.loadImage("/IMAGES.pak", 1, 1, 0));
            assertEquals(16, images[1].getWidth());
            assertEquals(176, backdrop.getHeight());
        } finally {
            MBowMIDlet.screen.resumeGame();
        }
    }

    @Test
    public void missingOrShortPacksGiveNullOrFalse() throws Exception {
        assertNull(MBowMIDlet.loadShortArray("/NONE.pak", 0));
        assertNull(MBowMIDlet.loadImageData("/NONE.pak", 0, null));
        assertFalse(new SpriteSheet().load("/NONE.pak", 0));

        BowlingCanvas.pauseGame();
        Thread.sleep(100);
        Image sprite = BowlingCanvas.images[1];
        try {
            BowlingCanvas.images[1] = null;
            assertEquals(-1, MBowMIDlet.loadImage("/SHORT.pak", 1, 0, 0));
            assertNull(BowlingCanvas.images[1]);
        } finally {
            BowlingCanvas.images[1] = sprite;
            MBowMIDlet.screen.resumeGame();
        }
        assertNull(MBowMIDlet.loadImageData("/SHORT.pak", 0, null));
        assertFalse(new SpriteSheet().load("/SHORT.pak", 1));
    }
}
