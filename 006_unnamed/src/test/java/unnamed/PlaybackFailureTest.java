package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;

import harness.Emu;

/**
 * What cannot play fails as the code handles a player error: an rtsp URL (the emulator's
 * Manager.createPlayer(String) gives no player) and audio blocks that hold no QCP data (the
 * audio/vnd.qcelp player refuses them) are each tried five times, then "Connection failed" is shown
 * and the player closed.
 */
public class PlaybackFailureTest {

    static boolean failedAndClosed() throws InterruptedException {
        return Emu.waitFor(() -> Emu.current() instanceof Alert && "Connection failed".equals(((Alert) Emu.current()).getTitle())
                && MovieCanvas.currentContent == null, 20000);
    }

    @Test
    public void rtspAndQcelpAudioFailWithConnectionFailed() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/clips.php");
        Film.start();
        assertTrue(Film.titleIs("Clips"));
        Film.idle();
        // the nav bar was still sliding in when the start page came: move into the page body
        Emu.key(Film.RIGHT);
        Film.idle();
        Emu.key(Film.FIRE);
        assertTrue(Film.titleIs("Player"));
        assertTrue(failedAndClosed());
        Emu.command((Command) Emu.commands(Emu.current()).elementAt(0));
        assertTrue(Emu.waitFor(() -> Emu.current() instanceof MovieCanvas, 10000));

        Emu.key(Film.SOFT_LEFT);
        assertTrue(Film.titleIs("Clips"));
        Film.idle();
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/clip2?c=2&v=2&in=200000&sn=0&tk=-1"));
        assertTrue(failedAndClosed());
    }
}
