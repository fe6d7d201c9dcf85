package unnamed;

import java.util.Vector;

/**
 * Inter-thread message hub: five queues (1, 2 media thread; 3 network thread; 4, 5 user interface)
 * and queue id 0 for immediate commands. Creating it starts the media and the network threads.
 */
public final class MessageQueue {

    private static Vector[] queues;
    private static MediaPlayerThread player;
    private static StreamLoader loader;

    public MessageQueue() {
        queues = new Vector[6];
        for (int i = 1; i < 6; i++) {
            queues[i] = new Vector();
        }
        player = new MediaPlayerThread();
        loader = new StreamLoader();
        player.start();
        loader.start();
    }

    /**
     * Posts to a queue (1..5) and wakes the thread that reads it; 0 runs a command at once.
     */
    public static void enqueue(int queueId, Message m) {
        if (0 == queueId) {
            handleCommand(m);
            return;
        }
        queues[queueId].addElement(m);
        if (queueId <= 2) {
            wake(player);
        } else if (3 == queueId) {
            wake(loader);
        }
    }

    // IntMessage 0 drops queued audio and closes the player; 1 drops queued audio and forwards itself
    private static void handleCommand(Message m) {
        if (3 == m.type) {
            switch (((IntMessage) m).value) {
                case 0:
                    queues[2].removeAllElements();
                    enqueue(1, new PlayerState(2));
                    break;
                case 1:
                    queues[2].removeAllElements();
                    enqueue(1, m);
                    break;
                default:
                    break;
            }
        }
    }

    private static void wake(Thread t) {
        synchronized (t) {
            t.notify();
        }
    }

    public static int count(int queueId) {
        return queues[queueId].size();
    }

    public static Message dequeue(int queueId) {
        Vector q = queues[queueId];
        synchronized (q) {
            if (q.isEmpty()) {
                return null;
            }
            Message m = (Message) q.firstElement();
            q.removeElementAt(0);
            return m;
        }
    }

    public static long startTime() {
        return player.startTime;
    }

    public static void setStartTime(long t) {
        player.startTime = t;
    }

    public static void setSyncTime(long t) {
        player.startClock = t;
    }

    public static long idleTime() {
        return player.playTime;
    }

    public static long seekTime() {
        return player.bufferTime;
    }
}
