/*
 * Holds three static first-in-first-out queues, for images, longs and ints, that producers fill
 * and consumers poll. initQueues must run before any other call, since it creates the vectors.
 * Each poll trims its queue to the 32 newest elements before taking the oldest remaining one. On
 * an empty queue or an exception, a poll returns a sentinel instead of failing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceQueues {
    private static Vector images, longs, ints;
    public static void initQueues() {
        images = new Vector(); longs = new Vector(); ints = new Vector();
    }

    public static void addLong(long obj) {
        longs.addElement(new Long(obj)); }

    public static void addInt(int i) {
        ints.addElement(new Integer(i)); }

    public static void addImage(Image img)         { images.addElement(img); }

    public static Image pollImage() {
        Image image = null;
        try {
            // With 35 images queued, the three oldest are discarded and counted in
            // MovieCanvas.imageSkips, and then the fourth oldest is returned.
            while (images.size() > 32) { images.removeElementAt(0); MovieCanvas.imageSkips++; }
            if (images.size() > 0) {
                image = (Image) images.firstElement();
                images.removeElementAt(0);
            }
        } catch (Exception e) { }
        return image;
    }

    public static long pollLong() {
        // Long.MAX_VALUE marks an empty queue; pollInt uses 0, which cannot be told apart from a
        // queued 0.
        Long i = new Long(Long.MAX_VALUE);
        try {

            if (longs.size() > 0) {
                while (longs.size() > 32) { longs.removeElementAt(0); }
                i = (Long) longs.firstElement();
                longs.removeElementAt(0);
            }
        } catch (Exception e) { }
        return i;
    }

    public static int pollInt() {
        Integer i = new Integer(0);
        try {
            if (ints.size() > 0) {
                while (ints.size() > 32) { ints.removeElementAt(0); }
                i = (Integer) ints.firstElement();
                ints.removeElementAt(0);
            }
        } catch (Exception e) { }
        return i;
    }

    /** note: peek only, the element stays queued */
    public static long peekLong() {
        Long i = new Long(Long.MAX_VALUE);
        try {
            if (longs.size() > 0) {
                i = (Long) longs.firstElement();
            }
        } catch (Exception e) { }
        return i;
    }

    public static void clearAll() {
        images.removeAllElements();
        longs.removeAllElements();
        ints.removeAllElements();
    }
}
