package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emu;

/**
 * The clip player (AV): play fetches the clip's block stream (ATR, whose lines end in an empty
 * line, QCP, IMG frames, then MOR for the next part or EOT), shows its frames over the page paced to
 * the audio, and gives the page back at the end; the soft key stops it; a stream that answers
 * nothing ends playback and gives the page back.
 */
public class ClipTest {

    @Test
    public void playFetchesBlockStreamShowsFramesPacedToAudioThenPageAndSoftKeyStopsAndEmptyStreamEnds() throws Exception {
        Pages.startAtHome();
        try {
            Pages.openHighlights();
            assertTrue(Pages.held(() -> Pages.count(52, 124, 68, 140, 0x00aa00) > 200)); // play button
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.waitRequest("/NFL4/web/clip1?c=1&v=2&in=90000&sn=0&tk=-1"));
            // MOR of the first answer: the next part from frame 4, with the token it gave
            assertTrue(Pages.waitRequest("/NFL4/web/clip1?c=1&v=2&in=90000&sn=4&tk=0"));
            // frames 0..5, one a second on the audio clock (6 s of QCELP): each shown in order, the
            // last no earlier than its time less the 300 ms the player allows; at the end the page
            // comes back
            int[] frames = { 0xee1111, 0x11ee11, 0x1111ee, 0xeeee11, 0x11eeee, 0xee11ee };
            long[] seen = new long[frames.length];
            long audio = 0;
            int last = -1;
            for (long end = System.currentTimeMillis() + 20000; seen[5] == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
                audio = audio == 0 ? MainCanvas.animationTimestamp : audio;
                int c = Emu.shown()[110 * 176 + 88] & 0xffffff;
                for (int i = 0; i < frames.length; i++) {
                    if (c == frames[i] && seen[i] == 0) {
                        assertEquals("frame shown after frame " + last, last + 1, i);
                        seen[i] = System.currentTimeMillis();
                        last = i;
                    }
                }
            }
            assertTrue(seen[0] > 0 && seen[5] > 0 && audio > 0);
            assertTrue(seen[5] - audio >= 4700);
            assertTrue(Pages.held(() -> MainCanvas.overlay == null && Pages.count(52, 124, 68, 140, 0x00aa00) > 200));
            assertEquals("Highlights", Pages.title());

            // played again, the soft key stops it
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(() -> Pages.count(48, 80, 128, 140, 0xee1111) > 3000));
            Emu.key(-6);
            assertTrue(Pages.held(() -> Pages.count(48, 80, 128, 140, 0xee1111) == 0));
            assertNull(MainCanvas.overlay);

            Pages.press(Canvas.DOWN);
            Pages.press(Canvas.FIRE); // picks the short clip (same page, no reload)
            Pages.press(Canvas.UP);
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.waitRequest("/NFL4/web/short?c=2&v=2&in=90000&sn=0"));
            assertTrue(Pages.held(() -> MainCanvas.overlay == null && !MainCanvas.interstitialShowing));
            assertEquals("Highlights", Pages.title());
        } finally {
            Pages.stopServer();
        }
    }
}
