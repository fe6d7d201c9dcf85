package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emu;

/**
 * The launch URI's start page (?u=) is opened after the first page; it forces an upgrade: its
 * alert dialog holds the app (Back refused) and Upgrade hands the EUR link to the platform.
 */
public class UpgradeTest {

    @Test
    public void startPageFromLaunchUriForcesUpgrade() throws Exception {
        System.setProperty("muglet.uri", "film://open?u=/upgrade.php");
        Film.start();
        assertTrue(Film.requested("/vod/upgrade.php?s=0"));
        assertTrue(Film.titleIs("Upgrade"));
        assertTrue(MovieCanvas.isSuspended());
        Film.idle();
        Emu.key(Film.FIRE);
        assertTrue(Emu.waitFor(() -> "http://127.0.0.1:8006/vod/new.jad".equals(Emu.requestedUrl()), 10000));

        // the left soft key closes the alert, but Back stays refused
        Emu.key(Film.SOFT_LEFT);
        Emu.key(Film.SOFT_LEFT);
        Film.idle();
        assertEquals("Upgrade", Film.title());
    }
}
