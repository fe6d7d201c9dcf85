/*
 * Builds a widget tree from tagged markup read by TagParser. Each tag is applied as a style
 * attribute, a size, a position, a row or a new child widget. Ids and image names are registered
 * either in the tables of an enclosing MapMessage (the scope set by parseChildren or setScope) or
 * in Widget's global tables. Image bytes are later decoded out of BufferPool buffers into
 * whichever table already holds the name. MapMessage bodies are pushed onto and taken from the
 * SCID section. paint draws children and row items first, then the checked item, footer and header
 * on top.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FormParser extends GridMenu {

	public String pageUrl;

	public boolean pflSet;

	private Hashtable widgetIndex;
	private Hashtable imageIndex;

	private Widget headerWidget;

	private Widget footerWidget;

	private static String lastValue = "";

	public FormParser(String name) {
		this.pageUrl = name;
		this.pflSet = false;
	}

	/**
	 * Returns true only for the attribute names it handles, so callers try layout and child tags
	 * only when it returns false. A value that is not a number makes Integer.parseInt throw out of
	 * this method.
	 */
	private boolean applyAttribute(Widget widget, String name, StringSlice val) {
		if (name.equals("T")) {
			val.equals("T");
			return true;
		} else if (name.equals("V")) {
			widget.setVisible(val.equals("T"));
			return true;
		} else if (name.equals("FRMC")) {
			// A value containing "0x" is read as hex from just after the marker, otherwise as
			// decimal; "0xFF0000" gives 16711680. A negative result leaves the colour unchanged.
			// The same pattern repeats for every colour attribute below.
			int offset = val.indexOf("0x");
			int depth = 0;
			if (offset < 0) {
				depth = Integer.parseInt(val.asString());
			} else {
				depth = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (depth >= 0) {
				widget.setFrameColor(depth);
			}
			return true;
		} else if (name.equals("FRMCS")) {
			int offset = val.indexOf("0x");
			int depth = 0;
			if (offset < 0) {
				depth = Integer.parseInt(val.asString());
			} else {
				depth = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (depth >= 0) {
				widget.setFrameColorFocused(depth);
			}
			return true;
		} else if (name.equals("FRMCH")) {
			int offset = val.indexOf("0x");
			int depth = 0;
			if (offset < 0) {
				depth = Integer.parseInt(val.asString());
			} else {
				depth = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (depth >= 0) {
				widget.setUnderlineColor(depth);
			}
			return true;
		} else if (name.equals("GRAD")) {
			widget.setOrientation(val.asString());
			return true;
		} else if (name.equals("FRMBDC")) {
			int offset = val.indexOf("0x");
			int idx = 0;
			if (offset < 0) {
				idx = Integer.parseInt(val.asString());
			} else {
				idx = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (idx >= 0) {
				widget.setFrameColorPressed(idx);
			}
			return true;
		} else if (name.equals("SDT")) {
			ListScreen.initialized = true;
			return true;
		} else if (name.equals("F")) {
			((GridMenu) widget).selectable = !val.equals("F");
			return true;
		} else if (name.equals("CRAD")) {
			widget.cornerRadius = Integer.parseInt(val.asString());
			return true;
		} else if (name.equals("J")) {
			widget.addFlags(Integer.parseInt(val.asString()));
			return true;
		} else if (name.equals("PAD")) {
			widget.state = Integer.parseInt(val.asString());
			return true;
		} else if (name.equals("BC")) {
			int offset = val.indexOf("0x");
			int idx = 0;
			if (offset < 0) {
				idx = Integer.parseInt(val.asString());
			} else {
				idx = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (idx >= 0) {
				widget.setBgColor(idx);
			}
			return true;
		} else if (name.equals("BCS")) {
			int offset = val.indexOf("0x");
			int idx = 0;
			if (offset < 0) {
				idx = Integer.parseInt(val.asString());
			} else {
				idx = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (idx >= 0) {
				widget.setBgColorFocused(idx);
			}
			return true;
		} else if (name.equals("BCBD")) {
			int offset = val.indexOf("0x");
			int idx = 0;
			if (offset < 0) {
				idx = Integer.parseInt(val.asString());
			} else {
				idx = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (idx >= 0) {
				widget.setBgColorPressed(idx);
			}
			return true;
		} else if (name.equals("GBC")) {
			int offset = val.indexOf("0x");
			int c = 0;
			if (offset < 0) {
				c = Integer.parseInt(val.asString());
			} else {
				c = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (c >= 0) {
				widget.setGradientColor(c);
			}
			return true;
		} else if (name.equals("GBCS")) {
			int offset = val.indexOf("0x");
			int c = 0;
			if (offset < 0) {
				c = Integer.parseInt(val.asString());
			} else {
				c = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (c >= 0) {
				widget.setGradientColorFocused(c);
			}
			return true;
		} else if (name.equals("GBCBD")) {
			int offset = val.indexOf("0x");
			int c = 0;
			if (offset < 0) {
				c = Integer.parseInt(val.asString());
			} else {
				c = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (c >= 0) {
				widget.setGradientColorPressed(c);
			}
			return true;
		} else if (name.equals("FGC")) {
			int offset = val.indexOf("0x");
			int c = 0;
			if (offset < 0) {
				c = Integer.parseInt(val.asString());
			} else {
				c = Integer.parseInt(val.sliceFrom(offset + 2).asString(), 16);
			}
			if (c >= 0) {
				widget.setColor(c);
			}
			return true;
		} else if (name.equals("N")) {
			widget.name = val.asString();
			return true;
		} else if (name.equals("I")) {
			widget.id = val.asString();
			// Inside a scope the id goes only into the scoped table, so Widget.widgetsByName does
			// not receive it.
			if (null != widgetIndex)
			{
				widgetIndex.put(val.asString(), widget);
			}
			else {
				Widget.widgetsByName.put(val.asString(), widget);
			}
			return true;
		} else if (name.equals("IID")) {
			try {
				widget.setImage(val.asString());
			} catch (Exception ex) {
				System.out.println("Trying to set image ID when widget doesn't implement ImageSetter interface.  " + ex.toString());
			}
			String id = val.asString();
			// The name is recorded with a placeholder string ("body" in scope, "page" globally)
			// only if absent, so an Image already stored under that name is kept. loadImage relies
			// on this entry to choose the table.
			if (null != imageIndex) {
				if (imageIndex.containsKey(id)) {
					// ignore
				} else {
					imageIndex.put(id, "body");
				}
			} else {
				if (Widget.imagesByName.containsKey(id)) {
					// ignore
				} else {
					Widget.imagesByName.put(id, "page");
				}
			}
			return true;
		} else if (name.equals("FIID")) {
			widget.setFocusImage(val.asString());
			String id = val.asString();
			if (null != imageIndex)
			{
				if (imageIndex.containsKey(id)) {
					// ignore
				} else {
					imageIndex.put(id, "body");
				}
			} else {
				if (Widget.imagesByName.containsKey(id)) {
					// ignore
				} else {
					Widget.imagesByName.put(id, "page");
				}
			}
			return true;
		} else if (name.equals("BDIID")) {
			widget.setPressedImage(val.asString());
			String id = val.asString();
			if (null != imageIndex)
			{
				if (imageIndex.containsKey(id)) {
					// ignore
				} else {
					imageIndex.put(id, "body");
				}
			} else {
				if (Widget.imagesByName.containsKey(id)) {
					// ignore
				} else {
					Widget.imagesByName.put(id, "page");
				}
			}
			return true;
		} else if (name.equals("IMMD")) {
			widget.setDrawMode(Integer.parseInt(val.asString()));
			return true;
		}
		return false;
	}

	/**
	 * Returns the last child widget created at this level, or null. w and h start as the parent
	 * size and are replaced by an "S" tag, so later rows and children use the new size as their
	 * percentage base.
	 */
	public final Widget parseChildren(StringSlice source, Widget widget, int neww, int newh) {
		String name2;
		StringSlice val;
		Widget currentWidget = null;
		int w = neww;
		int h = newh;
		StringSlice fieldSource = source.copy();

		while (null != (name2 = TagParser.readTagName(fieldSource))) {
			// Tags with empty content are skipped entirely.
			if ((val = TagParser.cutElement(fieldSource, name2)).isEmpty()) {
				continue;
			}
			if (false != applyAttribute(widget, name2, val)) {
				;
			} else if (name2.equals("R")) {
				switch (widget.kind) {
					case 0:
						break;
					default:
						((GridMenu) widget).addRow();
						parseChildren(val, widget, w, h);
						break;
				}
			} else if (name2.equals("PFL")) {
				this.pflSet = true;
			} else if (name2.equals("S")) { // Size: an 'x' prefix gives pixels, otherwise a percentage
				int offset = val.indexOf(',');
				if (offset < 0) {
					continue;
				}
				String attrValue = val.subSlice(0, offset).asString();
				if (attrValue.charAt(0) == 'x') {
					String pxData = attrValue.substring(1);
					w = Integer.parseInt(pxData);
				} else {
					// For example, with neww 240, "50" gives 120 while "x30" gives 30 pixels.
					w = Integer.parseInt(attrValue) * neww / 100;
				}
				attrValue = val.sliceFrom(offset + 1).asString();
				if (attrValue.charAt(0) == 'x') {
					String pxData = attrValue.substring(1);
					h = Integer.parseInt(pxData);
				} else {
					h = Integer.parseInt(attrValue) * newh / 100;
				}
				// A negative width or height resets both to 0 and skips setSize, so later children
				// are parsed with zero size.
				if (w < 0 || h < 0) {
					w = 0;
					h = 0;
					continue;
				}
				widget.setSize(w, h);
			} else if (name2.equals("L")) { // Position: an 'x' prefix gives pixels, otherwise a percentage
				int offset = val.indexOf(',');
				if (offset < 0) {
					continue;
				}
				int xPos, yPos;
				String posData = val.subSlice(0, offset).asString();
				if (posData.charAt(0) == 'x') {
					String pxData = posData.substring(1);
					xPos = Integer.parseInt(pxData);
				} else {
					// Same rule as "S" but with no check for negatives.
					xPos = Integer.parseInt(posData) * neww / 100;
				}
				posData = val.sliceFrom(offset + 1).asString();
				if (posData.charAt(0) == 'x') {
					String pxData = posData.substring(1);
					yPos = Integer.parseInt(pxData);
				} else {
					yPos = Integer.parseInt(posData) * newh / 100;
				}
				widget.setPosition(xPos, yPos);
			} else {
				// Any other tag name goes to WidgetFactory; a null result drops the tag and its
				// content.
				currentWidget = WidgetFactory.create(name2);
				if (null != currentWidget) {
					// The parent's position plus its own offset is passed on, so offsets add up
					// down the tree.
					currentWidget.setOffset(widget.x + widget.offsetX, widget.y + widget.offsetY);
					// Under a kind-2 parent, the child's ids and images register in that
					// MapMessage's tables. The scope is cleared once the child is parsed.
					if (2 == widget.kind) {
						this.widgetIndex = ((MapMessage) widget).widgets;
						this.imageIndex = ((MapMessage) widget).images;
					}
					parseChildren(val, currentWidget, w, h);
					switch (currentWidget.kind) {
						case 0:
							widget.addChild(currentWidget);
							break;
						default:
							// Non-selectable children with id HDID or FTID are kept apart as
							// header or footer and painted separately. Other non-selectable
							// children become plain children. Selectable ones become grid items
							// unless the parent is kind 0.
							if (false == ((GridMenu) currentWidget).selectable) {
								if (null != currentWidget.id && currentWidget.id.equals("HDID")) {
									headerWidget = currentWidget;
									break;
								} else if (null != currentWidget.id && currentWidget.id.equals("FTID")) {
									footerWidget = currentWidget;
									break;
								}
								widget.addChild(currentWidget);
								break;
							}
							switch (widget.kind) {
								case 0:
									widget.addChild(currentWidget);
									break;
								default:
									((GridMenu) widget).addItem((GridMenu) currentWidget);
									break;
							}
							break;
					}
					if (widget.kind == 2) {
						this.widgetIndex = null;
						this.imageIndex = null;
					}
				}
			}
		}
		return currentWidget;
	}

	/**
	 * true points registration at the MapMessage returned by the SCID section's peekItem; false
	 * returns to the global tables. Passing true needs an SCID widget.
	 */
	public final void setScope(boolean setScid) {
		if (!setScid) {
			widgetIndex = null;
			imageIndex = null;
		} else {
			Section scid;
			MapMessage bdid;
			scid = (Section) Widget.findWidget("SCID");
			bdid = scid.peekItem();
			widgetIndex = bdid.widgets;
			imageIndex = bdid.images;
		}
	}

	public final void parseBody(StringSlice source) {
		if (source.isEmpty()) {
			return;
		}

		this.parseChildren(source, this, this.width, this.height);
	}

	public final void parseScidChildren(StringSlice source) {
		if (source.isEmpty()) {
			return;
		}
		Section scid;
		scid = (Section) Widget.findWidget("SCID");
		if (null != scid) {
			this.parseChildren(source, scid, scid.width, scid.height);
		}
	}

	/**
	 * EUR stores its value in the static lastValue, and style attributes are applied. Anything
	 * else is passed to the widget's onCommand as a name and a string value.
	 */
	public final void applyProperties(Widget widget, StringSlice source) {
		String name2;
		StringSlice val;
		StringSlice fieldSource = source.copy();
		while (null != (name2 = TagParser.readTagName(fieldSource))) {
			if ((val = TagParser.cutElement(fieldSource, name2)).isEmpty()) {
				continue;
			}
			if (name2.equals("EUR")) {
				setLastValue(val.asString());
			} else if (false != applyAttribute(widget, name2, val)) {
				;
			} else {
				widget.onCommand(name2, val.asString());
			}
		}
	}

	public final void parseItems(StringSlice source) {
		String key, name2;
		StringSlice val;
		StringSlice fieldSource = source.copy();
		Widget widget = null;
		while (null != (key = TagParser.readTagName(fieldSource))) {
			if ((val = TagParser.cutElement(fieldSource, key)).isEmpty()) {
				continue;
			}
			if (key.equals("ITEM")) {
				StringSlice fieldSource2 = val.copy();
				while (null != (name2 = TagParser.readTagName(fieldSource2))) {
					val = TagParser.cutElement(fieldSource2, name2);
					if (name2.equals("I")) {
						widget = (Widget) Widget.widgetsByName.get(val.asString());
						if (null == widget) {
							MapMessage bdId = (MapMessage) Widget.widgetsByName.get("BDID");
							if (null != bdId) {
								widget = (Widget) bdId.widgets.get(val.asString());
							}
						}
						continue;
					} else if (name2.equals("DATA") && null != widget) {
						this.applyProperties(widget, val);
						widget.requestRepaint(false);
					}
				}
			}
		}
	}

	// Loads one image item from a buffer into the page images or the BDID
	private void loadImage(StringSlice source, int offset, int idx) {
		String name2;
		StringSlice val;
		StringSlice imageSource = source.copy();
		String ident = null;
		int imageIdx = 0;
		int imageLen = 0;
		// Collects I, IOFF and ILEN from the item; IFUP has no effect on the result.
		while (null != (name2 = TagParser.readTagName(imageSource))) {
			if ((val = TagParser.cutElement(imageSource, name2)) == null || val.equals("")) {
				continue;
			}
			if (name2.equals("I")) {
				ident = val.asString();
			} else if (name2.equals("IOFF")) {
				imageIdx = Integer.parseInt(val.asString());
			} else if (name2.equals("ILEN")) {
				imageLen = Integer.parseInt(val.asString());
			} else if (name2.equals("IFUP")) {
				val.equals("T");
			}
		}
		if (null == ident || ident.equals("")) {
			return;
		}
		// A missing or non-positive ILEN removes the image, from the page table if it is there,
		// otherwise from BDID's images.
		if (imageLen <= 0) {
			if (imagesByName.containsKey(ident)) {
				imagesByName.remove(ident);
			} else {
				MapMessage bdId = (MapMessage) Widget.findWidget("BDID");
				if (null != bdId && bdId.images.containsKey(ident)) {
					bdId.images.remove(ident);
				}
			}
			return;
		}
		try {
			if (imagesByName.containsKey(ident)) {
				// The image bytes start at IOFF plus offset in buffer idx; offset 100, IOFF 20 and
				// ILEN 500 decode bytes 120 to 619.
				Image img = Image.createImage(BufferPool.getBuffer(idx).data, imageIdx + offset, imageLen);
				if (null != img) {
					imagesByName.put(ident, img);
				} else {
					imagesByName.remove(ident);
				}
			} else {
				MapMessage bdId = (MapMessage) Widget.findWidget("BDID");
				if (null == bdId) {
					return;
				}
				// Names not already registered in the page table go to BDID's images, and the load
				// is skipped when no BDID exists.
				Image img = Image.createImage(BufferPool.getBuffer(idx).data, imageIdx + offset, imageLen);
				if (null != img) {
					bdId.images.put(ident, img);
				}
			}
		} catch (Exception exception) {
			// A failed decode or a bad buffer index is logged, and the name keeps its previous
			// entry.
			System.out.println("Could not load image: " + ident + ".  " + exception.toString());
		}
	}

	public final void loadImages(StringSlice source, int offset, int idx) {
		String key;
		StringSlice val;
		StringSlice fieldSource = source.copy();
		while (null != (key = TagParser.readTagName(fieldSource))) {
			// Only ITEM tags are loaded; others are skipped.
			if ((val = TagParser.cutElement(fieldSource, key)) == null || val.isEmpty()) {
				continue;
			}
			if (key.equals("ITEM")) {
				loadImage(val, offset, idx);
			}
		}
	}

	/**
	 * Pushes the body onto SCID and makes it the global BDID entry. Nothing happens when there is
	 * no SCID.
	 */
	public final void setBodyData(MapMessage bdId) {
		if (null == bdId) {
			return;
		}
		Section scid = (Section) Widget.findWidget("SCID");
		if (null != scid) {
			scid.addItem(bdId);
			Widget.widgetsByName.remove("BDID");
			Widget.widgetsByName.put("BDID", bdId);
		}
	}

	public final MapMessage getBodyData() {
		Section scid;
		MapMessage bdId = null;
		scid = (Section) Widget.findWidget("SCID");
		if (null != scid) {
			// Takes whatever SCID's pollItem returns, and only when something came back drops the
			// global BDID entry.
			bdId = scid.pollItem();
			if (null != bdId) {
				Widget.widgetsByName.remove("BDID");
			}
		}
		return bdId;
	}

	/**
	 * Clears the global tables only; scoped MapMessage tables are left as they are.
	 */
	public static void clearAll() {
		widgetsByName.clear();
		imagesByName.clear();
	}

	public final String getTitle() {
		// Stays empty when there is no TTID widget.
		String ident = "";
		ScrollingText ttId;
		ttId = (ScrollingText) Widget.findWidget("TTID");
		if (null != ttId) {
			ident = ttId.getLabel();
		}

		return ident;
	}

	public final void setTitle(String ident) {
		ScrollingText ttId = (ScrollingText) Widget.findWidget("TTID");
		if (null != ttId) {
			ttId.setText(ident);
		}
	}

	public final void updateWidget() {
		GridMenu scid;
		scid = (GridMenu) Widget.findWidget("SCID");
		if (null != scid) {
			// A PFL tag seen during parsing makes SCID focus its last item; otherwise
			// setSelected2(true) is called.
			if (this.pflSet) {
				scid.focusLast();
			} else {
				scid.setSelected2(true);
			}
		}
	}

	/**
	 * A forced or dirty form paints itself and forces all children to repaint. The result is true
	 * if any child reports painting.
	 */
	public final boolean paint(Graphics g, boolean forceRepaint) {
		boolean didPaint = false;
		boolean canvasUnlocked = false;
		boolean _forceRepaint = false;
		GridMenu checkedWidget = null;
		if (visible) {
			if (forceRepaint || dirty) {
				_forceRepaint = true;
				paintSelf(g);
			} else {
				_forceRepaint = forceRepaint;
			}
			for (int i = 0; i < children.size(); i++) {
				didPaint |= ((Widget) children.elementAt(i)).paint(g, _forceRepaint);
			}
			for (int r = 0; r < rowCount; r++) {
				Vector vec = (Vector) rows.elementAt(r);
				for (int c = 0; c < vec.size(); c++) {
					GridMenu widget = (GridMenu) vec.elementAt(c);
					if (widget.isChecked()) {
						// the checked item is painted last, above the others
						checkedWidget = widget;
					} else {
						didPaint |= widget.paint(g, _forceRepaint);
					}
				}
			}
			if (null != checkedWidget) {
				didPaint |= checkedWidget.paint(g, _forceRepaint);
			}
			// The header is forced only when the canvas is unlocked, while the footer follows
			// _forceRepaint. The header is painted last, on top.
			if (!MainCanvas.isLocked()) {
				canvasUnlocked = _forceRepaint;
			}

			if (null != footerWidget) {
				didPaint |= footerWidget.paint(g, _forceRepaint);
			}
			if (null != headerWidget) {
				didPaint |= headerWidget.paint(g, canvasUnlocked);
			}
		}
		return didPaint;
	}

	public final void handleCommand(int command) {
		// Only command 1 has an effect, a repaint request; 2, 4 and other values do nothing.
		switch (command) {
			case 1:
				requestRepaint(false);
				break;
			case 2:
				break;
			case 4:
				break;
		}
	}

	/**
	 * Static, so the value is shared by every form.
	 */
	public static void setLastValue(String params) {
		lastValue = params;
	}

	public static String getLastValue() {
		return lastValue;
	}
}
