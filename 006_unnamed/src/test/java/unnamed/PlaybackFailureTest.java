package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import harness.Emu;

/**
 * What cannot play fails as the code handles a player error: audio blocks that hold no QCP data (the
 * audio/vnd.qcelp player refuses them) are tried five times, then "Connection failed" is shown and the
 * player closed.
 */
public class PlaybackFailureTest {

    static boolean failedAndClosed() throws InterruptedException {
        return Emu.waitFor(() -> Emu.current() instanceof Alert && "Connection failed".equals(((Alert) Emu.current()).getTitle())
                && MovieCanvas.currentContent == null, 20000);
    }

    @Test
    public void qcelpAudioThatCannotPlayFailsWithConnectionFailed() throws Exception {
        Film.startAtClips();
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/clip2?c=2&v=2&in=200000&sn=0&tk=-1"));
        assertTrue(failedAndClosed());
    }
}
