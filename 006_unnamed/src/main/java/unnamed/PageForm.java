/*
 * Builds and updates a page of widgets from tagged text. parseElements reads tag/value pairs. It
 * applies attributes through applyAttribute, takes size and offset from S and L, and builds child
 * widgets through ElementFactory. It parses each child recursively and then places it as a child,
 * a grid item, or the head, foot or nav bar. Named widgets and images go into the static Widget
 * registries, or into a LookupTable's maps while localItems/localImageIds point at them.
 * loadItemData and loadImages later update those entries by name, and paintTree draws the tree
 * with head and foot painted last.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PageForm extends GridPanel {

    public String pageUrl;

    /**
     * Static, so it is shared by every page; only the EUR tag in applyGenericProperties sets it.
     */
    private static String currentTag = "";
    private Hashtable localItems;        // items keyed by their identifiers
    /**
     * While non-null, IID keys get a "body" placeholder here instead of a "page" placeholder in
     * Widget.imageCache.
     */
    private Hashtable localImageIds;
    /**
     * Non-selectable panels described HDID and FTID are held here rather than added as children,
     * and paintTree paints them after everything else.
     */
    private Widget headItem;
	private Widget footItem;
    /**
     * Selectable item described NBID; it is also added to its parent, so paintTree can reach it
     * both ways.
     */
    private NavBar navBar;
    /**
     * Set by the PFL tag; makes flushScene and flushActiveScene call focusLast instead of the
     * normal focus change.
     */
    public boolean pendingFlush;
    public String sourceUrl;

    public PageForm(String pageUrl) {
        this.pageUrl = pageUrl;
        this.pendingFlush = false;
    }

    /**
     * Returns true when name is a known attribute, after applying it to target, and false
     * otherwise. On false, parseElements treats the tag as structure or an element, and
     * applyGenericProperties passes it to setAttribute. Bad numbers throw NumberFormatException to
     * the caller.
     */
    private boolean applyAttribute(Widget target, String name, StringSlice value) {
        if (name.equals("T")) {
            value.equals("T");
            return true;
        }
        if (name.equals("FRM")) {
            target.selected = value.equals("T");
            return true;
        }
        int hexStart;
        if (name.equals("V")) {
            target.setVisible(value.equals("T"));
            return true;
        }
        if (name.equals("FRMC")) {
            // Colours are decimal unless the value holds "0x", in which case the digits after it
            // are hex. For example, "0x00FF00" slices to "00FF00" and gives 65280; a negative
            // decimal such as "-1" is ignored.
            hexStart = value.indexOf("0x");
            int color = 0;
            if (hexStart < 0) {
                color = Integer.parseInt(value.asString());
            } else {
                color = Integer.parseInt(value.sliceFrom(hexStart + 2).asString(), 16);
            }
            if (color >= 0) {
                target.setTextColor(color);
            }
            return true;
        }
        if (name.equals("FRMOC")) {
            hexStart = value.indexOf("0x");
            int color = 0;
            if (hexStart < 0) {
                color = Integer.parseInt(value.asString());
            } else {
                color = Integer.parseInt(value.sliceFrom(hexStart + 2).asString(), 16);
            }
            if (color >= 0) {
                target.setHighlightColor(color);
            }
            return true;
        }
        if (name.equals("SDT")) {
            MenuList.isLoaded = true;
            return true;
        }
        if (name.equals("F")) {
            ((GridPanel) target).selectable = !value.equals("F");
            return true;
        }
        if (name.equals("CRAD")) {
            target.borderStyle = Integer.parseInt(value.asString());
            return true;
        }
        if (name.equals("J")) {
            target.addFlags(Integer.parseInt(value.asString()));
            return true;
        }
        if (name.equals("PAD")) {
            target.padding = Integer.parseInt(value.asString());
            return true;
        }
        if (name.equals("BC")) {
            hexStart = value.indexOf("0x");
            int color = 0;
            if (hexStart < 0) {
                color = Integer.parseInt(value.asString());
            } else {
                color = Integer.parseInt(value.sliceFrom(hexStart + 2).asString(), 16);
            }
            if (color >= 0) {
                target.setBackground(color);
            }
            return true;
        }
        if (name.equals("FGC")) {
            hexStart = value.indexOf("0x");
            int color = 0;
            if (hexStart < 0) {
                color = Integer.parseInt(value.asString());
            } else {
                color = Integer.parseInt(value.sliceFrom(hexStart + 2).asString(), 16);
            }
            if (color >= 0) {
                target.setBorderColor(color);
            }
            return true;
        }
        if (name.equals("N")) {
            target.title = value.asString();
            return true;
        }
        if (name.equals("I")) {
            target.description = value.asString();
            // A later widget with the same identifier replaces the earlier one in whichever map is
            // active.
            if (null != localItems) {
                localItems.put(value.asString(), target);
            } else {
                Widget.widgetsByName.put(value.asString(), target);
            }
            return true;
        }
        if (name.equals("IID")) {
            target.setLabel(value.asString());
            String key = value.asString();
            if (null != localImageIds) {
                // Adds a placeholder only when the key is absent, so an image already decoded is
                // kept. loadImageData uses membership in Widget.imageCache to decide whether a
                // name is global.
                if (!localImageIds.containsKey(key)) {
                    localImageIds.put(key, "body");
                }
            } else {
                if (!Widget.imageCache.containsKey(key)) {
                    Widget.imageCache.put(key, "page");
                }
            }
            return true;
        }
        if (name.equals("IMMD")) {
            target.onSelect(Integer.parseInt(value.asString()));
            return true;
        }
        return false;
    }

    /**
     * Saves the clip, limits drawing to the given rectangle, and draws the BKGD image at 0,0
     * rather than at x,y. It then restores the clip so later painting is not cut off.
     */
    public final void paintBackground(Graphics g, int x, int y, int w, int h) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(x, y, w, h);
        Image img;
        if ((img = getImage("BKGD")) != null) {
            g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Works on a copy so the caller's slice is not consumed. bw and bh are the reference size for
     * percentage values, while iw and ih carry the size from S into children parsed later in this
     * loop, so S must come before those children. Returns the last element created, or null if
     * there was none.
     */
    public final Widget parseElements(StringSlice elements, Widget widget, int bw, int bh) {
        StringSlice data = elements.copy();
        int iw = bw;
        int ih = bh;
        Widget item = null;
        String tag;
        while (null != (tag = TagParser.readTagName(data))) {
            StringSlice args;
            // Empty values are skipped, and attribute names are tried before structural tags, so
            // an attribute name always wins.
            if ((args = TagParser.readElement(data, tag)).isEmpty() || true == applyAttribute(widget, tag, args)) {
                continue;
            }
            if (tag.equals("R")) {
                // Only widgets with a non-zero index take rows. The row's contents are parsed into
                // this same widget with the current iw and ih.
                if (widget.index != 0) {
                    ((GridPanel) widget).addRow();
                    parseElements(args, widget, iw, ih);
                }
                continue;
            }
            if (tag.equals("PFL")) {
                pendingFlush = true;
                continue;
            }
            int idx;
            if (tag.equals("S")) {
                if ((idx = args.indexOf(',')) >= 0) {
                    String val;
                    // A leading 'x' means pixels; otherwise the value is a percentage of the
                    // reference size. For example, "50,x20" with bw=240 gives iw=120 and ih=20. An
                    // empty part throws on charAt(0).
                    if ((val = args.slice(0, idx).asString()).charAt(0) == 'x') {
                        val = val.substring(1);
                        iw = Integer.parseInt(val);
                    } else {
                        iw = Integer.parseInt(val) * bw / 100;
                    }
                    if ((val = args.sliceFrom(idx + 1).asString()).charAt(0) == 'x') {
                        val = val.substring(1);
                        ih = Integer.parseInt(val);
                    } else {
                        ih = Integer.parseInt(val) * bh / 100;
                    }
                    // If either size is negative, the widget keeps its size and both carried sizes
                    // reset to 0 for later children.
                    if (iw >= 0 && ih >= 0) {
                        widget.setSize(iw, ih);
                    } else {
                        iw = 0;
                        ih = 0;
                    }
                }
                continue;
            }
            if (tag.equals("L")) {
                if ((idx = args.indexOf(',')) >= 0) {
                    String val;
                    int vx;
                    // Same pixel/percentage format as S, but the result only sets the offset and
                    // does not change iw or ih.
                    if ((val = args.slice(0, idx).asString()).charAt(0) == 'x') {
                        val = val.substring(1);
                        vx = Integer.parseInt(val);
                    } else {
                        vx = Integer.parseInt(val) * bw / 100;
                    }
                    int vy;
                    if ((val = args.sliceFrom(idx + 1).asString()).charAt(0) == 'x') {
                        val = val.substring(1);
                        vy = Integer.parseInt(val);
                    } else {
                        vy = Integer.parseInt(val) * bh / 100;
                    }
                    widget.setOffset(vx, vy);
                }
                continue;
            }
            // Tags that are neither attributes nor structure and that the factory cannot build are
            // ignored.
            if ((item = ElementFactory.createElement(tag)) != null) {
                // The child gets this widget's absolute position, computed now, so an L on this
                // widget must come before its children to affect them.
                item.setParentPosition(widget.offsetX + widget.parentX, widget.offsetY + widget.parentY);
                if (2 == widget.index) {
                    localItems = ((LookupTable) widget).namedEntries;
                    localImageIds = ((LookupTable) widget).indexedEntries;
                }
                parseElements(args, item, iw, ih);
                int type;
                // Index-0 items are plain children. Any other item is treated as a GridPanel:
                // non-selectable ones are sorted by description, and selectable ones join the
                // parent's grid unless the parent has index 0.
                switch (type = item.index) {
                case 0:
                    widget.addChild(item);
                    break;
                default:
                    if (false == ((GridPanel) item).selectable) {
                        if (null != item.description && item.description.equals("HDID")) {
                            headItem = item;
                        } else if (null != item.description && item.description.equals("FTID")) {
                            footItem = item;
                        } else {
                            widget.addChild(item);
                        }
                    } else {
                        if (null != item.description && item.description.equals("NBID")) {
                            navBar = (NavBar) item;
                        }
                        int parentType;
                        switch (parentType = widget.index) {
                        case 0:
                            widget.addChild(item);
                            break;
                        default:
                            ((GridPanel) widget).addItem((GridPanel) item);
                            break;
                        }
                    }
                    break;
                }
                if (widget.index == 2) {
                    localItems = null;
                    localImageIds = null;
                }
            }
        }
        return item;
    }

    /**
     * When enabled, routes registrations into the selected LookupTable of the SCID group, which
     * must exist and have a selection. When disabled, it routes them back to the global
     * registries.
     */
    public final void bindSceneMaps(boolean enabled) {
        if (!enabled) {
            localItems = null;
            localImageIds = null;
            return;
        }
        RadioGroup group;
        LookupTable box = (group = (RadioGroup) Widget.findWidget("SCID")).getSelectedItem();
        localItems = box.namedEntries;
        localImageIds = box.indexedEntries;
    }

    public final void applyToSelf(StringSlice elements) {
        if (elements.isEmpty()) {
            return;
        }
        // Percentages inside the elements are taken from this page's own width and height.
        parseElements(elements, this, super.width, super.height);
    }

    public final void applyToScene(StringSlice elements) {
        if (elements.isEmpty()) {
            return;
        }
        // If there is no SCID widget, the call does nothing; otherwise percentages use the scene's
        // size.
        Widget scene = (RadioGroup) Widget.findWidget("SCID");
        if (null != scene) {
            parseElements(elements, scene, scene.width, scene.height);
        }
    }

    /**
     * Applies attributes only and creates no elements. Unknown names fall through to setAttribute
     * with the raw string, and EUR sets the static currentTag instead.
     */
    public final void applyGenericProperties(Widget target, StringSlice attrs) {
        StringSlice parser = attrs.copy();
        String tag;
        while (null != (tag = TagParser.readTagName(parser))) {
            StringSlice value;
            if ((value = TagParser.readElement(parser, tag)).isEmpty()) {
                continue;
            }
            if (tag.equals("EUR")) {
                setCurrentTag(value.asString());
                continue;
            }
            if (false == applyAttribute(target, tag, value)) {
                target.setAttribute(tag, value.asString());
            }
        }
    }

    public final void loadItemData(StringSlice payload) {
        StringSlice parser = payload.copy();
        Widget entry = null;
        String tag;
        for (; null != (tag = TagParser.readTagName(parser)); ) {
            StringSlice body;
            if ((body = TagParser.readElement(parser, tag)).isEmpty()) {
                continue;
            }
            if (false == tag.equals("ITEM")) {
                continue;
            }
            StringSlice sub = body.copy();
            for (; null != (tag = TagParser.readTagName(sub)); ) {
                StringSlice val = TagParser.readElement(sub, tag);
                if (tag.equals("I")) {
                    // Looks in the global registry first, then in the namedEntries of the bundle
                    // registered as BDID.
                    if (null == (entry = (Widget) Widget.widgetsByName.get(val.asString()))) {
                        LookupTable box;
                        if (null != (box = (LookupTable) Widget.widgetsByName.get("BDID"))) {
                            entry = (Widget) box.namedEntries.get(val.asString());
                        }
                    }
                } else if (tag.equals("DATA") && null != entry) {
                    applyGenericProperties(entry, val);
                    // Marks the updated widget for repaint after all its properties are set.
                    entry.invalidate(false);
                }
            }
        }
    }

    /**
     * Collects I, IOFF and ILEN, then decodes ILEN bytes from pooled buffer blockIdx starting at
     * offset+IOFF. For example, offset 100, IOFF 20 and ILEN 500 read bytes 120 to 619.
     */
    private void loadImageData(StringSlice elements, int offset, int blockIdx) {
        StringSlice parser = elements.copy();
        String name = null;
        int dataOffset = 0;
        int dataLength = 0;
        String tag;
        while (null != (tag = TagParser.readTagName(parser))) {
            StringSlice args;
            if ((args = TagParser.readElement(parser, tag)) != null) {
                if (args.equals("")) {
                    continue;
                }
                if (tag.equals("I")) {
                    name = args.asString();
                } else if (tag.equals("IOFF")) {
                    dataOffset = Integer.parseInt(args.asString());
                } else if (tag.equals("ILEN")) {
                    dataLength = Integer.parseInt(args.asString());
                } else if (tag.equals("IFUP")) {
                    args.equals("T");
                }
            }
        }
        if (null != name && !name.equals("")) {
            // A length of zero or less deletes the named image, first from the global cache,
            // otherwise from the BDID bundle.
            if (dataLength <= 0) {
                if (Widget.imageCache.containsKey(name)) {
                    Widget.imageCache.remove(name);
                } else {
                    LookupTable images;
                    if (null != (images = (LookupTable) Widget.findWidget("BDID")) && images.indexedEntries.containsKey(name)) {
                        images.indexedEntries.remove(name);
                    }
                }
                return;
            }
            try {
                // Names already in the global cache, including IID placeholders, are updated
                // there; all other names go only into the BDID bundle.
                if (Widget.imageCache.containsKey(name)) {
                    Image img;
                    if (null != (img = Image.createImage(PooledBuffer.getBuffer(blockIdx).data, dataOffset + offset, dataLength))) {
                        Widget.imageCache.put(name, img);
                    } else {
                        Widget.imageCache.remove(name);
                    }
                } else {
                    LookupTable images;
                    if (null == (images = (LookupTable) Widget.findWidget("BDID"))) {
                        return;
                    }
                    Image img;
                    if (null != (img = Image.createImage(PooledBuffer.getBuffer(blockIdx).data, dataOffset + offset, dataLength))) {
                        images.indexedEntries.put(name, img);
                    }
                }
            } catch (Exception e) {
                // undecodable image data is skipped
            }
        }
    }

    /**
     * Every ITEM block uses the same offset and blockIdx, so their IOFF values are relative to one
     * shared base.
     */
    public final void loadImages(StringSlice payload, int offset, int blockIdx) {
        StringSlice parser = payload.copy();
        String tag;
        while (null != (tag = TagParser.readTagName(parser))) {
            StringSlice body;
            if ((body = TagParser.readElement(parser, tag)) != null && !body.isEmpty()) {
                if (false == tag.equals("ITEM")) {
                    continue;
                }
                loadImageData(body, offset, blockIdx);
            }
        }
    }

    /**
     * Adds the bundle to the SCID group and registers it as BDID, so later lookups find this
     * bundle. Without SCID, the bundle is neither added nor registered.
     */
    public final void setDataBundle(LookupTable box) {
        if (null == box) {
            return;
        }
        RadioGroup group;
        if (null != (group = (RadioGroup) Widget.findWidget("SCID"))) {
            group.addItem(box);
            Widget.widgetsByName.remove("BDID");
            Widget.widgetsByName.put("BDID", box);
        }
    }

    /**
     * Returns null when there is no SCID group or it has no item to give; the BDID entry is
     * dropped only when an item was taken.
     */
    public final LookupTable takeDataBundle() {
        LookupTable box = null;
        RadioGroup group;
        if (null != (group = (RadioGroup) Widget.findWidget("SCID"))) {
            if (null != (box = group.takeItem())) {
                Widget.widgetsByName.remove("BDID");
            }
        }
        return box;
    }

    /**
     * Empties both static registries, which affects every page that uses them.
     */
    public static void clearRegistries() {
        Widget.widgetsByName.clear();
        Widget.imageCache.clear();
    }

    /**
     * Returns an empty string when there is no TTID label.
     */
    public final String getTitle() {
        String text = "";
        TextLabel label;
        if (null != (label = (TextLabel) Widget.findWidget("TTID"))) {
            text = label.getLabelText();
        }
        return text;
    }

    public final void setTitle(String title) {
        TextLabel label;
        if (null != (label = (TextLabel) Widget.findWidget("TTID"))) {
            label.setText(title);
        }
    }

    /**
     * Returns false when there is no NBID widget.
     */
    public final boolean isNavEnabled() {
        boolean enabled = false;
        Widget nav;
        if (null != (nav = Widget.findWidget("NBID"))) {
            enabled = ((NavBar) nav).enabled;
        }
        return enabled;
    }

    /**
     * With no enabled nav bar, the press becomes the key code for 2; otherwise the nav bar takes
     * focus.
     */
    public final void handleNavigationPress() {
        NavBar nav = (NavBar) Widget.findWidget("NBID");
        if (null == nav || false == nav.enabled) {
            handleKey(MovieCanvas.keyCodeFor(2));
            return;
        }
        nav.setFocused(true);
    }

    /**
     * Sends the key code for 5 only when the nav bar is enabled, but always refreshes scene focus
     * afterwards.
     */
    public final void finishNavigation() {
        NavBar nav = (NavBar) Widget.findWidget("NBID");
        if (null != nav && true == nav.enabled) {
            handleKey(MovieCanvas.keyCodeFor(5));
        }
        flushScene();
    }

    /**
     * Calls focusLast while a PFL flush is pending, and otherwise sets focus on the scene.
     */
    public final void flushScene() {
        Widget scene = Widget.findWidget("SCID");
        if (null != scene) {
            if (pendingFlush) {
                ((GridPanel) scene).focusLast();
            } else {
                ((GridPanel) scene).setFocused(true);
            }
        }
    }

    /**
     * Like flushScene, but without a pending flush it moves the group's selection instead of
     * setting focus.
     */
    public final void flushActiveScene() {
        RadioGroup group;
        if (null != (group = (RadioGroup) Widget.findWidget("SCID"))) {
            if (pendingFlush) {
                group.focusLast();
            } else {
                group.moveSelection();
            }
        }
    }

    /**
     * Once this panel repaints itself, paintA forces every descendant to redraw too. The return
     * value ORs together what the children report.
     */
    public final boolean paintTree(Graphics g, boolean force) {
        boolean paintA = force;
        boolean result = false;
        if (visible) {
            if (force || needsRedraw) {
                paintA = true;
                paintSelf(g);
            }
            for (int i = 0; i < children.size(); i++) {
                result |= ((Widget) children.elementAt(i)).paintTree(g, paintA);
            }
            Widget deferred = null;
            for (int row = 0; row < rowCount; row++) {
                Vector cells = (Vector) rows.elementAt(row);
                for (int col = 0; col < cells.size(); col++) {
                    GridPanel cell;
                    // Only the last interactive cell found is kept and painted after the other
                    // cells. Non-interactive cells are skipped while Widget.loaded is true.
                    if ((cell = (GridPanel) cells.elementAt(col)).isInteractive()) {
                        deferred = cell;
                    } else if (false == Widget.loaded) {
                        result |= cell.paintTree(g, paintA);
                    }
                }
            }
            if (null != deferred) {
                result |= deferred.paintTree(g, paintA);
            }
            if (null != navBar) {
                // The nav bar is redrawn whenever anything else in this pass reported a change.
                navBar.paintTree(g, paintA || result);
            }
            boolean navA;
            FocusableWidget nav = (FocusableWidget) Widget.widgetsByName.get("NBID");
            // While the canvas is suspended, the head item only redraws if it needs to itself;
            // otherwise an interactive nav bar forces it to redraw.
            if (!MovieCanvas.isSuspended()) {
                navA = paintA || (null != nav && nav.isInteractive());
            } else {
                navA = false;
            }
            if (null != footItem) {
                result |= footItem.paintTree(g, paintA);
            }
            if (null != headItem) {
                result |= headItem.paintTree(g, navA);
            }
        }
        return result;
    }

    /**
     * Only event 1 has an effect, marking the page for repaint; every other value is ignored.
     */
    public final void handleEvent(int key) {
        switch (key) {
        case 1:
            invalidate(false);
            break;
        case 2:
            return;
        case 4:
            return;
        default:
            break;
        }
    }

    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }

    public static String getCurrentTag() {
        return currentTag;
    }
}
