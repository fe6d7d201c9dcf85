package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceQueue {

  private static Vector images;
  private static Vector longs, ints;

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

  public static void addImage(Image value) {
    images.addElement(value);
  }

  /**
   * Removes and returns the oldest queued image, first dropping the oldest ones beyond 32.
   */
  public static Image pollImage() {
    Image ret = null;
    try {
      while (images.size() > 32) images.removeElementAt(0);
      if (images.size() > 0) {
        ret = ((Image)images.firstElement());
        images.removeElementAt(0);
      }
    } catch (Exception e) {
    }
    return ret;
  }

  /**
   * Removes and returns the oldest queued long, or Long.MAX_VALUE if there is none.
   */
  public static long pollLong() {
    Long ret = new Long(Long.MAX_VALUE);
    try {
      if (longs.size() > 0) {
        while (longs.size() > 32) longs.removeElementAt(0);
        ret = ((Long)longs.firstElement());
        longs.removeElementAt(0);
      }
    } catch (Exception e) {
    }
    return ret;
  }

  /**
   * Removes and returns the oldest queued integer, or 0 if there is none.
   */
  public static int pollInt() {
    Integer ret = new Integer(0);
    try {
      if (ints.size() > 0) {
        while (ints.size() > 32) ints.removeElementAt(0);
        ret = ((Integer)ints.firstElement());
        ints.removeElementAt(0);
      }
    } catch (Exception e) {
    }
    return ret;
  }

  /**
   * Returns the oldest queued long without removing it, or Long.MAX_VALUE if there is none.
   */
  public static long peekLong() {
    Long ret = new Long(Long.MAX_VALUE);
    try {
      if (longs.size() > 0) {
        ret = ((Long)longs.firstElement());
      }
    } catch (Exception e) {
    }
    return ret;
  }

  public static void clear() {
    images.removeAllElements();
    longs.removeAllElements();
    ints.removeAllElements();
  }
}
