/*
 * Base of the UI tree: it holds geometry, colours, flags and child widgets, and marks itself dirty
 * and asks MainCanvas to repaint whenever a visible property changes. Children are placed relative
 * to their parent's absolute origin, kept in offsetX and offsetY by setOffset and addChild. paint
 * redraws a widget when it or its caller is dirty and passes that flag down, so a redrawn parent
 * redraws all its children. Static tables find widgets and images by name, falling back to the
 * tables of the MapMessage registered as "BDID".
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {
    public int gradientColor;

    public int gradientColorFocused;

    public boolean dirty;
    public int bgColor;
    public int flags;
    public int state;
    public String name;
    public int offsetX;
    public int offsetY;
    public String orientation;
    public boolean selected;    
    public int x;
    public int y;
    public int bgColorFocused;
    public int frameColor;               
    public int color;
    public String id;
    public int width;
    public int height;
    public int gradientColorPressed;
    public int underlineColor;
    public int frameColorFocused;
    public Vector children;
    public boolean visible;
    public int bgColorPressed;
    public boolean active;
    public int cornerRadius;
    public int frameColorPressed;
    public int kind;

    /**
     * Shared by all widgets; findWidget reads it before the "BDID" fallback.
     */
    public static Hashtable widgetsByName = new Hashtable();
    public static Hashtable imagesByName = new Hashtable();

    public Widget() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        this.orientation = "V";
        // -1 in any colour field means unset.
        this.gradientColor = -1;
        this.gradientColorFocused = -1;
        this.gradientColorPressed = -1;
        this.bgColor = -1;
        this.bgColorFocused = -1;
        this.bgColorPressed = -1;
        this.color = -1;
        this.frameColor = -1;
        this.underlineColor = -1;
        this.frameColorFocused = -1;
        this.frameColorPressed = -1;
        this.kind = 0;

        this.state = 0;
        // 6 sets bit 4 of the low group and bit 2 of the high group; addFlags keeps one bit per
        // group.
        this.flags = 6;
        this.offsetX = 0;
        this.offsetY = 0;
        this.children = new Vector();

        this.visible = true;
        this.active = false;
        this.selected = false;
    }

    /**
     * The widget is marked dirty whatever forceRedraw is; the flag only goes on to MainCanvas.
     */
    public final void requestRepaint(boolean forceRedraw) {
        this.dirty = true;
        MainCanvas.requestRepaint(forceRedraw);
    }

    public final void setPosition(int x, int y) {
        if (x == this.x && y == this.y) {
            return;
        } else {
            this.x = x;
            this.y = y;
            requestRepaint(false);
            return;
        }
    }

    // Move to offset
    public void setOffset(int dx, int dy) {
        // Unchanged offsets return at once without touching children; otherwise each child gets
        // this widget's absolute origin, x + offsetX and y + offsetY.
        if (dx == offsetX && dy == offsetY) {
            return;
        } else {
            offsetX = dx;
            offsetY = dy;

            for (int i = 0; i < children.size(); i++) {
                ((Widget) children.elementAt(i)).setOffset(x + offsetX, y + offsetY);
            }

            requestRepaint(false);
        }
    }

    // Set the size of the widget
    public final void setSize(int width, int height) {
        if (width == this.width && height == this.height) {
            return;
        } else {
            this.width = width;
            this.height = height;
            requestRepaint(false);
            return;
        }
    }

    // Replaces the set flag of each flag group with the requested one
    public final void addFlags(int flag) {
        // Low-group input bits 1, 2 and 4 store bits 4, 1 and 8; high-group bits 8, 0x10 and 0x20
        // store 16, 2 and 32. Only the first requested bit of each group, in that order, applies.
        // Example: flags 6 with addFlags(4 | 8) clears 4 and adds 8, giving 10, then clears 2 and
        // adds 16, giving 24.
        if (0 < (flag & 1)) {
            popLowFlag();
            flags += 4;
        } else if (0 < (flag & 2)) {
            popLowFlag();
            flags++;
        } else if (0 < (flag & 4)) {
            popLowFlag();
            flags += 8;
        }

        if (0 < (flag & 8)) {
            popHighFlag();
            flags += 16;
            return;
        }
        if (0 < (flag & 0x10)) {
            popHighFlag();
            flags += 2;
            return;
        }
        if (0 < (flag & 0x20)) {
            popHighFlag();
            flags += 32;
            return;
        }

        return;
    }

    // Clears the first set flag of 16, 2 and 32
    public final void popHighFlag() {
        // With no bit of the group set, flags stay unchanged and addFlags simply adds its bit.
        if (0 < (flags & 16)) {
            flags -= 16;
            return;
        }
        if (0 < (flags & 2)) {
            flags -= 2;
            return;
        }
        if (0 < (flags & 32)) {
            flags -= 32;
            return;
        }
        return;
    }

    // Clears the first set flag of 4, 1 and 8
    public final void popLowFlag() {
        if (0 < (flags & 4)) {
            flags -= 4;
            return;
        }
        if (0 < (flags & 1)) {
            flags -= 1;
            return;
        }
        if (0 < (flags & 8)) {
            flags -= 8;
            return;
        }
        return;
    }

    // Show or hide widget
    public final void setVisible(boolean state) {
        visible = state;
        requestRepaint(false);
    }

    // Only "H" and "V" are accepted; anything else keeps the current orientation
    public final void setOrientation(String orien) {
        if (orien.equals("H") || orien.equals("V")) {
            orientation = orien;
        }

        // A repaint is requested even when the value is rejected.
        requestRepaint(false);
    }

    public final void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        requestRepaint(false);
    }

    public final void setBgColorFocused(int bgColorFocused) {
        this.bgColorFocused = bgColorFocused;
        requestRepaint(false);
    }

    public final void setBgColorPressed(int bgColorPressed) {
        this.bgColorPressed = bgColorPressed;
        requestRepaint(false);
    }

    public final void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
        requestRepaint(false);
    }

    public final void setGradientColorFocused(int gradientColorFocused) {
        this.gradientColorFocused = gradientColorFocused;
        requestRepaint(false);
    }

    public final void setGradientColorPressed(int gradientColorPressed) {
        this.gradientColorPressed = gradientColorPressed;
        requestRepaint(false);
    }

    public final void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        requestRepaint(false);
    }

    public final void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        requestRepaint(false);
    }

    public final void setFrameColorFocused(int frameColorFocused) {
        this.frameColorFocused = frameColorFocused;
        requestRepaint(false);
    }

    public final void setFrameColorPressed(int frameColorPressed) {
        this.frameColorPressed = frameColorPressed;
        requestRepaint(false);
    }

    public final void setColor(int color) {
        this.color = color;
        requestRepaint(false);
    }

    public final void addChild(Widget widget) {
        // Sets the child's offset directly, without the propagation to grandchildren or the
        // repaint request that setOffset does.
        children.addElement(widget);
        widget.offsetX = x + offsetX;
        widget.offsetY = y + offsetY;
    }

    public static Widget findWidget(String name) {
        Widget result = (Widget) widgetsByName.get(name);

        // A name missing from the global table is looked up among the widgets of the "BDID"
        // message, if that one is registered.
        if (null == result) {
            MapMessage parent = (MapMessage) widgetsByName.get("BDID");
            if (null != parent) {
                result = (Widget) parent.widgets.get(name);
            }
        }

        return result;
    }

    // Look up a cached image by name
    public final Image loadImage(String name) {
        Image img = null;

        // A null name, or a name in neither table, yields null.
        if (null != name) {
            try {
                // The shared image cache is checked before the "BDID" message's images.
                if (imagesByName.containsKey(name)) {
                    img = (Image) imagesByName.get(name);
                } else {
                    MapMessage msg = (MapMessage) findWidget("BDID");
                    if (null != msg) {
                        img = (Image) msg.images.get(name);
                    }
                }
            } catch (Exception e) {
                // Return what was found so far
            } finally {
                return img;
            }
        }

        return null;
    }

    public boolean paint(Graphics g, boolean dirty) {
        boolean result = false;

        if (visible) {
            // The incoming flag is promoted to true once this widget redraws, and the return value
            // reports whether anything was drawn.
            if (dirty || this.dirty) {
                dirty = true;
                paintSelf(g);
                result = true;
            }

            for (int i = 0; i < children.size(); i++) {
                // Children receive the possibly promoted flag, so a redraw here redraws every
                // child; an invisible widget draws nothing, children included.
                result |= ((Widget) children.elementAt(i)).paint(g, dirty);
            }
        }

        return result;
    }

    public void paintSelf(Graphics g) {
        // The default drawing only clears dirty; a subclass that draws must clear it as well, or
        // paint redraws it on every call.
        dirty = false;
    }

    public void onCommand(String cmd, String data) {
    }

    public void refresh() {
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).refresh();
        }
    }

    /**
     * Default of 0; ProgressBarGrid reads getValue and getMax from its current item.
     */
    public int getValue() {
        return 0;
    }

    public int getMax() {
        return 0;
    }

    public String getText() {
        return "";
    }

    public boolean isPressed() {
        return false;
    }

    public void onActivate() {
    }

    public void setImage(String name) {
    }

    public void setFocusImage(String name) {
    }

    public void setPressedImage(String name) {
    }

    public void setDrawMode(int mode) {
    }

    public void onEnter() {
    }

    public void onLeave() {
    }

    /**
     * Only the flag is stored; no repaint is requested.
     */
    public void setSelected(boolean state) {
        selected = state;
    }
}
