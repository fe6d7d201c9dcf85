package unnamed;

import java.util.Vector;

/**
 * The message hub between the GUI, the player thread and the downloader thread. Queues:
 * 1 player commands, 2 player data, 3 downloader commands, 4 GUI events, 5 GUI data.
 * Posting to queue 0 is a command: IntMessage 0 stops the player.
 */
public final class EventDispatcher {
    public static VideoPlayer2 player;
    public static StreamDownloader downloader;
    private static Vector[] queues;

    /** Creates the queues and starts the player and downloader threads. */
    public EventDispatcher() {
        queues = new Vector[6];
        for (int i = 1; i < 6; i++) {
            queues[i] = new Vector();
        }
        player = new VideoPlayer2();
        downloader = new StreamDownloader();
        player.start();
        downloader.start();
    }

    public static void post(int queueId, Message m) {
        if (queueId == 0) {
            if (m.type == 3 && ((IntMessage) m).value == 0) {
                queues[2].removeAllElements();
                queues[1].addElement(new ItemRecord(2));
                wake(player);
            }
            return;
        }
        queues[queueId].addElement(m);
        if (queueId == 1 || queueId == 2) {
            wake(player);
        } else if (queueId == 3) {
            wake(downloader);
        }
    }

    private static void wake(Object thread) {
        synchronized (thread) {
            thread.notify();
        }
    }

    public static int count(int queueId) {
        return queues[queueId].size();
    }

    /** The oldest message of the queue, removed from it, or null when the queue is empty. */
    public static Message poll(int queueId) {
        Vector q = queues[queueId];
        synchronized (q) {
            if (q.isEmpty()) {
                return null;
            }
            Message m = (Message) q.elementAt(0);
            q.removeElementAt(0);
            return m;
        }
    }

    /** True while the player thread has a player open. */
    public static boolean isReady() {
        return player.loaded;
    }

    /** The playback position of the open player, in seconds. */
    public static long getPositionSeconds() {
        return player.getPositionMillis() / 1000;
    }

    /** Stops the player. */
    public static void reset() {
        post(0, new IntMessage(0));
    }
}
