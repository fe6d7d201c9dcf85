/*
 * Base class for a tree of UI elements. Each widget keeps its own x and y plus an offset holding
 * its parent's absolute origin. Setters store a value and call repaint, which flags the widget and
 * asks MainCanvas for a redraw. paintTree walks the tree depth first, painting a node when it or
 * an ancestor is dirty and skipping hidden subtrees. Static tables let widgets be looked up by tag
 * and images by name, with the entry under "BDID" as a fallback.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {

    public String label;
    public String id;
    public int x = 0, y = 0;
    public int width = 0, height = 0;
    public int spacing;
    public int alignment;
    public int layer;
    /**
     * Absolute origin of the parent; drawing uses x + offsetX and y + offsetY.
     */
    public int offsetX, offsetY;
    public boolean visible, needsRepaint;

    /**
     * A negative color means no background; TextPage fills only when color is zero or more.
     */
    public int color = -1;
    public int accentColor = -1;
    public int textColor = -1;
    public int extraState;
    public boolean focused;
    public int widgetKind = 0; // 0 plain widget, 1 grid of children, 2 page body table
    public Vector children;
    /**
     * Static and shared, and reset to false by every new widget.
     */
    public static boolean dirtyFlag = false;
    /**
     * Maps tags to widgets; "BDID" maps to an AttributeTable that find and getImage fall back to.
     */
    public static Hashtable registry = new Hashtable();
    public static Hashtable imageCache = new Hashtable();

    public Widget() {
      dirtyFlag = false;
      spacing = 0;
      // 6 sets bit 0x02, a vertical anchor, and bit 0x04, a horizontal anchor, in the encoding
      // applyFlags uses.
      alignment = 6;
      offsetX = 0;
      offsetY = 0;
      children = new Vector();
      visible = true;
      focused = false;
    }

    /**
     * Returns early when nothing changed, which also ends the recursion down unchanged branches.
     */
    public void setOffset(int offsetX, int offsetY) {
        if (offsetX == this.offsetX && offsetY == this.offsetY) {
            return;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget)children.elementAt(i);
            // Each child is handed this widget's absolute origin, so moves propagate down the
            // whole subtree.
            child.setOffset(x + this.offsetX, y + this.offsetY);
        }
        // mark for repaint
        this.repaint(false);
    }

    public void setPosition(int x, int y) {
        if (x == this.x && y == this.y) {
            return;
        }
        this.x = x; this.y = y;

        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget)children.elementAt(i);
            // Children receive the new absolute origin, since their offset depends on this
            // widget's position.
            child.setOffset(x + this.offsetX, y + this.offsetY);
        }
        // mark for repaint
        this.repaint(false);
    }

    /**
     * Children are not resized or moved here.
     */
    public final void setSize(int width, int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width; this.height = height;

        // mark for repaint
        this.repaint(false);
    }

    /**
     * The flag alone is not enough; MainCanvas must also be asked to redraw, with clear passed on.
     */
    public final void repaint(boolean clear) {
        // mark for repaint
        needsRepaint = true;
        MainCanvas.requestRepaint(clear);
    }

    public void paint(Graphics g) {
        // mark as complete (override to actually paint)
        needsRepaint = false;
    }

    /**
     * Maps the flag bits to alignment bits: horizontal 0x01, 0x02 and 0x04 become 4, 1 and 8;
     * vertical 0x08, 0x10 and 0x20 become 16, 2 and 32. Only the first flag in each group is used.
     * For example, alignment 6 with flags 0x09 becomes 2 + 4, then 4 + 16, giving 20.
     */
    public final void applyFlags(int flags) {
        if (0 < (flags & 0x01)) {
            clearHorizontalAnchor();
            alignment = alignment + 4;
        } else if (0 < (flags & 0x02)) {
            clearHorizontalAnchor();
            alignment += 1;
        } else if (0 < (flags & 0x04)) {
            clearHorizontalAnchor();
            alignment = alignment + 8;
        }

        if (0 < (flags & 0x08)) {
            clearVerticalAnchor();
            alignment = alignment + 16;
        } else if (0 < (flags & 0x10)) {
            clearVerticalAnchor();
            alignment += 2;
        } else if (0 < (flags & 0x20)) {
            clearVerticalAnchor();
            alignment = alignment + 32;
        }
    }

    /**
     * Removes at most one vertical bit, checked in the order 16, 2, 32; clearing first keeps the
     * later addition in applyFlags from carrying into another bit.
     */
    public final void clearVerticalAnchor() {
        if (0 < (alignment & 0x10)) {
            alignment = alignment - 16;
        } else if (0 < (alignment & 0x02)) {
            alignment = alignment - 2;
        } else if (0 < (alignment & 0x20)) {
            alignment = alignment - 32;
        }
    }

    /**
     * Removes at most one horizontal bit, checked in the order 4, 1, 8.
     */
    public final void clearHorizontalAnchor() {
        if (0 < (alignment & 0x04)) {
            alignment = alignment - 4;
        } else if (0 < (alignment & 0x01)) {
            alignment = alignment - 1;
        } else if (0 < (alignment & 0x08)) {
            alignment = alignment - 8;
        }
    }

    // Set visiblity with repaint
    public final void setVisible(boolean visible) {
        this.visible = visible;

        // mark for repaint
        this.repaint(false);
    }

    public final void setColor(int color) {
        this.color = color;

        // mark for repaint
        this.repaint(false);
    }

    public final void setTextColor(int color) {
        this.textColor = color;

        // mark for repaint
        this.repaint(false);
    }

    public final void setAccentColor(int color) {
        this.accentColor = color;

        // mark for repaint
        this.repaint(false);
    }

    // manage adding children
    public final void addChild(Widget child) {
        // Sets the child's offset directly, without repainting and without passing the offset down
        // to the child's own children.
        children.addElement(child);
        child.offsetX = x + offsetX;
        child.offsetY = y + offsetY;
    }

    public void onReset() {
    }

    public String getText() {
        return "";
    }

    public void onTick() {
    }

    public int getPercent() {
        return 0;
    }

    public int getTotal() {
        return 0;
    }
    public void onAction(int i) {}
    public void setValue(String s) {}

    public void onCommand(String key, String value) {
    }

    public void onEvent(int evt) {
    }

    // look up a widget by tag, falling back to the "BDID" table
    public static Widget find(String tag) {
        // A direct registry hit wins; only a miss falls back to the "BDID" table's elementsById.
        Widget aItem = (Widget) registry.get(tag);
        // try by tag first
        if (null == aItem) {

            AttributeTable parent = (AttributeTable)registry.get("BDID");
            if (null != parent) {
                aItem = (Widget)parent.elementsById.get(tag);
            }
        }
        return aItem;
    }

    // Looks up an image by name
    public final Image getImage(String logoName) {
        Image image = null;
        if (null == logoName) return null;

        try {
            // Cached images take priority; images found in the "BDID" table are returned but not
            // added to the cache.
            if (imageCache.containsKey(logoName)) {
                image = (Image)imageCache.get(logoName);

            } else {
                AttributeTable parent = (AttributeTable)find("BDID");
                if (null != parent) {
                    image = (Image)parent.imagesById.get(logoName);
                }
            }
        } catch (Exception e) {
          // default null
        } catch (Throwable e) {
          // default null
        }
        return image;
    }

    public boolean paintTree(Graphics g, boolean needsRepaint) {
        boolean hasChanged = false;
        // Check visiblity in tree
        if (visible) {
            // Repaints self
            if (needsRepaint || this.needsRepaint) {
                // Once this widget repaints, the flag is forced on for its children, so the whole
                // subtree is redrawn over it.
                needsRepaint = true;
                this.paint(g);
                hasChanged = true;
            }
            // Repaints Child
            for (int i = 0; i < this.children.size(); i++) {
                Widget child = (Widget)this.children.elementAt(i);
                // The result is true if this widget or any visible descendant painted.
                hasChanged |= child.paintTree(g, needsRepaint);
            }
        }
        return hasChanged;
    }
}
