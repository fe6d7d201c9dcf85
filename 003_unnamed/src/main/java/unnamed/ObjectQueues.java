/*
 * Keeps three static first-in, first-out queues of images, longs and ints, which producers append
 * to and consumers poll from the front. init must run first, because the vectors start out null.
 * Each poll method first trims its queue to the newest 32 entries, so older unread items are
 * dropped.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ObjectQueues {

    private static Vector images, longs, ints;

    public static void init() {
        images = new Vector();
        longs = new Vector();
        ints = new Vector();
    }

    public static void addLong(long value) {
        longs.addElement(new Long(value));
    }

    public static void addInt(int value) {
        ints.addElement(new Integer(value));
    }

    public static void addImage(Image image) {
        images.addElement(image);
    }

    // Polls Image
    public static Image pollImage() {
        Image img = null;
        try {
            // remove old if there are too many buffered up
            while (images.size() > 32) {
                images.removeElementAt(0);
            }

            if (images.size() > 0) {
                img = (Image)images.firstElement();
                images.removeElementAt(0);
            }
        } catch (Exception e) {}
        return img;
    }

    public static long pollLong() {
        // Long.MAX_VALUE is returned when the queue is empty or any access throws.
        Long longId = new Long(Long.MAX_VALUE);

        try {
            if (longs.size() > 0) {
                // remove olds if there are too many buffered up
                while(longs.size() > 32) longs.removeElementAt(0);
                longId = (Long) longs.firstElement();
                longs.removeElementAt(0);
            }
        } catch (Exception e) {}

        return longId;
    }

    public static int pollInt() {
        // Zero is returned when the queue is empty or any access throws.
        Integer intId = new Integer(0);

        try {
            if (ints.size() > 0) {
                // remove olds if there are too many buffered up
                while(ints.size() > 32) ints.removeElementAt(0);
                intId = (Integer) ints.firstElement();
                ints.removeElementAt(0);
            }
        } catch (Exception e) {}

        return intId;
    }

    // Returns the first Long data without removing the data from vector
    public static long peekLong() {
        // Gives the same empty result as pollLong, but leaves the queue untouched and untrimmed.
        Long longId = new Long(Long.MAX_VALUE);
        try {
            if (longs.size() > 0) {
                longId = (Long) longs.firstElement();
            }
        } catch(Exception e) { }
        return longId;
    }

    public static void clearAll() {
        images.removeAllElements();
        longs.removeAllElements();
        ints.removeAllElements();
    }
}
