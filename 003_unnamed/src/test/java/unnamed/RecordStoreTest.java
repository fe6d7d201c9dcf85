package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import harness.Emu;

/**
 * The record store "MSPOTNFLVARSTORE": the server's X_MSPOT_ID kept in record 2, the two session
 * counters (records 3 and 4) read back on every start (here a resume) and written at exit, and a
 * set reset flag (record 1) emptying the store first.
 */
public class RecordStoreTest {

    static String record(int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("MSPOTNFLVARSTORE", false);
        try {
            byte[] b = rs.getRecord(id);
            return b == null ? "" : new String(b);
        } finally {
            rs.closeRecordStore();
        }
    }

    static void write(int id, byte[] b) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("MSPOTNFLVARSTORE", false);
        rs.setRecord(id, b, 0, b.length);
        rs.closeRecordStore();
    }

    static void pauseAndResume() throws Exception {
        MIDletAccess a = MIDletBridge.getMIDletAccess();
        a.pauseApp();
        a.startApp();
    }

    @Test
    public void idAndCountersAreKeptRestoredAndResetFlagEmptiesStore() throws Exception {
        Pages.startAtHome();
        try {
            assertEquals("1", record(2));
            assertEquals(0, record(1).charAt(0));

            write(3, "12345".getBytes());
            write(4, "6".getBytes());
            pauseAndResume();
            assertEquals(12345L, SessionStats.startTime);
            assertEquals(6L, SessionStats.failures);

            write(1, new byte[] { 1 });
            pauseAndResume();
            assertEquals(0L, SessionStats.startTime);
            assertEquals(0L, SessionStats.failures);
            assertEquals("", record(3));
            assertEquals(0, record(1).charAt(0));

            // a page load starts the session clock again; exit writes both counters
            Pages.openLink(3, "Account");
            long start = SessionStats.startTime;
            assertTrue(start > 0);
            for (int i = 0; i < 4; i++) {
                Pages.press(Canvas.DOWN);
            }
            Pages.press(Canvas.FIRE);
            assertTrue(Pages.held(Emu::destroyed));
            assertEquals(Long.toString(start), record(3));
            assertEquals("0", record(4));
        } finally {
            Pages.stopServer();
        }
    }
}
