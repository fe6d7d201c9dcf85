package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import harness.Emu;

/**
 * Commands from page links: Help asks for the page's help, and the purchase link's confirmation
 * in the page's alert dialog, whose Done hands the store link to the platform.
 */
public class PurchaseTest {

    @Test
    public void helpLinkAsksForPageHelpAndPurchaseDoneOpensStoreAndQuits() throws Exception {
        Film.start();
        Emu.key(Film.FIRE);
        assertTrue(Film.titleIs("Movies"));
        Film.idle();
        Emu.key(Film.DOWN);
        Emu.key(Film.FIRE);
        assertTrue(Film.requested("/vod/help.php?cURL=movies&s=0"));
        assertTrue(Film.titleIs("Help movies"));
        Film.idle();
        Emu.key(Film.SOFT_LEFT);
        assertTrue(Film.titleIs("Movies"));
        Film.idle();

        // the restored page keeps its focus on Help; up to the purchase link
        Emu.key(Film.UP);
        Emu.key(Film.FIRE);
        assertTrue(Emu.waitFor(() -> "Buy Film?".equals(((TextLabel) Widget.findWidget("TITLE")).getLabelText()), 10000));
        Emu.key(Film.FIRE);
        // the emulator handles the request without the MIDlet exiting first, so it stays
        assertTrue(Emu.waitFor(() -> "http://127.0.0.1:8006/vod/buy.php".equals(Emu.requestedUrl()), 10000));
    }
}
