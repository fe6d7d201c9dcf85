/*
 * Base of a widget tree: each widget keeps its offset within its parent and a cached absolute
 * origin of that parent, and drawing adds the two. Setters mark needsRedraw and ask MovieCanvas
 * for a repaint, and paintTree later paints dirty widgets with everything below them. Static
 * tables map names to widgets and ids to images, and a lookup table registered as BDID serves as
 * the fallback for both.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {
    public static boolean loaded;
    public String title; public String description;
    /**
     * flags 6 is low-group bit 4 plus high-group bit 2; the low group is 4, 1, 8 and the high
     * group is 16, 2, 32.
     */
    public int offsetX = 0, offsetY = 0, width = 0, height = 0, padding = 0, flags  = 6,
    state = 0, borderStyle, parentX = 0, parentY = 0;
    public boolean visible, needsRedraw;
    public int backgroundColor = -1, borderColor = -1, textColor = -1, highlightColor = -1;
    /* is this widget selected/highlighted */
    public boolean selected = false;
    public int index = 0;
    /** child widgets */
    public Vector children = new Vector();
    public static Hashtable widgetsByName = new Hashtable(),
                            imageCache = new Hashtable();     /* cached images by id */


    public Widget() {
        // loaded is static, so any new widget resets it.
        loaded = false;
        visible = true; selected = false;
    }

    public final void invalidate(boolean flush) { needsRedraw = true; MovieCanvas.requestRepaint(flush); }
    public void setOffset(int offsetXIn, int offsetYIn) {
        // Children are not updated here; they get the new origin only when setParentPosition
        // reaches this widget with a changed position.
        if (offsetXIn  == offsetX && offsetYIn == offsetY) return;    /* already set at this position */
        this.offsetX = offsetXIn; this.offsetY = offsetYIn;          /* position changed, repaint */
        invalidate(false);
    }
    public void setParentPosition(int pX, int pY) {
        if (pX == parentX && pY == parentY) return;
        parentX = pX; parentY = pY;
        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget) children.elementAt(i);
            // A widget at offset (10, 20) with parent origin (5, 5) passes (15, 25) down.
            child.setParentPosition(offsetX + parentX, offsetY + parentY);    // update to our absolute position
        } invalidate(false);
    }
    public final void setSize(int width, int height) {
        if (width  == this.width && height == this.height) return;
        this.width = width; this.height = height; invalidate(false); }

    public final void addFlags(int flags) {
        // Inputs 1, 2, 4 set low bits 4, 1, 8, and inputs 8, 16, 32 set high bits 16, 2, 32; only
        // the first match in each group applies. Example: flags 6 with input 8 drops 2 and adds
        // 16, giving 20.
        if (0 < (flags & 1)){ clearLowFlags(); this.flags += 4;
        } else if (0 < (flags & 2)) { clearLowFlags(); this.flags++;
        } else if (0 < (flags & 4)) { clearLowFlags(); this.flags += 8; }

        if (0 < (flags & 8)) {
            clearHighFlags(); this.flags += 16;
        } else if (0 < (flags & 16)) { clearHighFlags(); this.flags += 2;
        } else if (0 < (flags & 32)) { clearHighFlags(); this.flags += 32; }
    }

    /**
     * Removes only the first set bit found, in the order 16, 2, 32.
     */
    public final void clearHighFlags() {
        if (0 < (flags & 16)) flags -= 16;
        else if (0 < (flags & 2)) flags -= 2;
        else if (0 < (flags & 32)) flags -= 32;
    }

    public final void clearLowFlags() {
        if (0 < (flags & 4)) flags -= 4;
        else if (0 < (flags & 1)) flags -= 1;
        else if (0 < (flags & 8)) flags -= 8;
    }

    public final void setVisible(boolean visible)                             { this.visible = visible; invalidate(false); }
    public final void setBackground(int color)                             { this.backgroundColor = color; invalidate(false); }
    public final void setTextColor(int color)                             { this.textColor = color; invalidate(false); }
    public final void setHighlightColor(int color)                             { this.highlightColor = color; invalidate(false); }
    public final void setBorderColor(int color)                             { this.borderColor = color; invalidate(false); }
    /**
     * Sets the child's origin without recursing into its children or repainting.
     */
    public final void addChild(Widget element) { children.addElement(element); element.parentX = offsetX + parentX; element.parentY = offsetY + parentY; }

    /* find widget by name, falling back to the BDID lookup table */
    public static Widget findWidget(String id) {
        Widget w = (Widget) widgetsByName.get(id);
        if (null == w) {
            LookupTable bdidTable = (LookupTable) widgetsByName.get("BDID");
            if (null != bdidTable) {
                w = (Widget)bdidTable.namedEntries.get(id);
            }
        } return w;
    }

    /* resource look up using lookup table */
    public final Image getImage(String id) {
        Image img = null;
        if (null != id) {
            try {
                // Images found through the BDID table are not cached here. Any exception or error
                // yields null, as does a null id.
                if (imageCache.containsKey(id)) {
                    img = (Image) imageCache.get(id);
                } else {
                    LookupTable bdidTable = (LookupTable) findWidget("BDID");
                    if (null != bdidTable) {
                        img = (Image) bdidTable.indexedEntries.get(id);
                    }
                }
            } catch (Exception e) {

            } catch (Throwable r) {

            }
        } return img;
	}

    /* paint this widget if needed, then its children */
    public boolean paintTree(Graphics g, boolean repaintChildren) {
        boolean	paintApplied = false;
        if (visible) {
            // After a widget repaints, all its descendants repaint too, and an invisible widget
            // skips its whole subtree. Returns whether anything was painted.
            if (repaintChildren || needsRedraw) { repaintChildren = true; paintSelf(g); paintApplied = true; }
            for (int i = 0; i < children.size(); i++) {
                paintApplied |= ((Widget) children.elementAt(i)).paintTree(g, repaintChildren);
            }
        } return paintApplied;
    }

    /**
     * The overrides shown here also clear needsRedraw; a widget that stays flagged repaints on
     * every paintTree pass.
     */
    public void paintSelf(Graphics g) { needsRedraw = false; }

    public void setAttribute(String key, String value) { }

    public int getValue() { return 0; }
    public int getMaximum() { return 0; }
    public String getText() { return ""; }
    public void onSelect(int index) {}
    public void setLabel(String label) { }
    public void onKeyEvent(int keyCode) {}
    public void onLayout() {}
    public void onDetach() {}
}
