/*
 * Builds a widget tree from tagged markup and keeps it up to date. parseChildren walks tag and
 * value pairs from a StringCursor. Property tags go through applyAttribute, a few structural tags
 * set rows, size and position, and any other name creates a child widget that is parsed
 * recursively and then placed. Ids and image placeholders go into the global Widget.registry and
 * Widget.imageCache, or into a data block's tables while one is bound. applyItemData and loadItems
 * later find widgets and images in those same tables, and paintTree draws children, grid cells,
 * the focused cell, nav bar, footer and header in that order.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MarkupScreen extends ChildGrid
{
	public String pageUrl;
	/**
	 * Shared by every screen; set by the EUR tag in applyProperties and read through
	 * getSharedText.
	 */
	private static String sharedText = "";

	/**
	 * Set by the PFL tag; makes refreshScene and repaintScene select the scene's last entry
	 * instead of focusing the scene as a whole.
	 */
	public boolean focusLast;
	private Hashtable elementsById;
	/**
	 * Paired with elementsById: image ids from the IID tag go here instead of Widget.imageCache
	 * while bound.
	 */
	private Hashtable bodyImages;
	/**
	 * Header and footer are kept out of the child lists and drawn by paintTree after everything
	 * else.
	 */
	private Widget headerElement;
	private Widget footerElement;
	/**
	 * Set when a selectable child with id NBID is parsed; that widget is also added to its parent
	 * like any other child.
	 */
	private NavBar navBar;
	
	public MarkupScreen(String url)
	{
		pageUrl = url;
		focusLast = false;
	}

	/**
	 * Applies one property tag to w and returns true, or returns false for a name it does not
	 * handle, so callers can treat it as a structural tag or a command. Number values go through
	 * Integer.parseInt, whose NumberFormatException is not caught here.
	 */
	private boolean applyAttribute(Widget w, String name, StringCursor val)
	{
		if (name.equals("T"))
		{
			boolean b = val.equals("T");
			return true;
		}
	    if (name.equals("FRM"))
	    {
	        w.focused = val.equals("T");
			return true;
	    }
	    if (name.equals("V"))
	    {
	        w.setVisible(val.equals("T"));
			return true;
	    }
	    if (name.equals("FRMC"))
	    {
	        // A value containing 0x is read as hex from two characters past the marker, otherwise
	        // as decimal; for example 0xFF8000 gives 16744448. A negative result, such as from -1,
	        // leaves the color unchanged.
	        int pos = val.indexOf("0x");
	        int color = -1;
	        if (pos < 0)
	        {
	            color = Integer.parseInt(val.remainingText());
	        }
	        else
	        {
	            String hexPart = val.head(pos + 2).remainingText();
	            color = Integer.parseInt(hexPart, 16);
	        }
	        if (color >= 0)
	        {
	            w.setAccentColor(color);
	        }
			return true;
	    }
	    if (name.equals("SDT"))
	    {
	        ItemContainer.spinning = true;
			return true;
	    }
	    // Only the value F makes the grid unselectable, any other value makes it selectable; w
	    // must be a ChildGrid or the cast throws.
	    if (name.equals("F"))
	    {
	        ((ChildGrid)w).selectable = !val.equals("F");
			return true;
	    }
	    if (name.equals("CRAD"))
	    {
	        w.extraState = Integer.parseInt(val.remainingText());
			return true;
	    }
	    if (name.equals("J"))
	    {
	        w.applyFlags(Integer.parseInt(val.remainingText()));
			return true;
	    }
	    if (name.equals("PAD"))
	    {
	        w.spacing = Integer.parseInt(val.remainingText());
			return true;
	    }
	    if (name.equals("BC"))
	    {
	        // Same hex or decimal rule as FRMC, applied through setColor.
	        int pos = val.indexOf("0x");
	        int color = -1;
	        if (pos < 0)
	        {
	            color = Integer.parseInt(val.remainingText());
	        }
	        else
	        {
	            String hexPart = val.head(pos + 2).remainingText();
	            color = Integer.parseInt(hexPart, 16);
	        }
	        if (color >= 0)
	        {
	            w.setColor(color);
	        }
			return true;
	    }
	    if (name.equals("FGC"))
	    {
	        // Same hex or decimal rule as FRMC, applied through setTextColor.
	        int pos = val.indexOf("0x");
	        int color = -1;
	        if (pos < 0)
	        {
	            color = Integer.parseInt(val.remainingText());
	        }
	        else
	        {
	            String hexPart = val.head(pos + 2).remainingText();
	            color = Integer.parseInt(hexPart, 16);
	        }
	        if (color >= 0)
	        {
	            w.setTextColor(color);
	        }
			return true;
	    }
	    if (name.equals("N"))
	    {
	        w.label = val.remainingText();
			return true;
	    }
	    // The id is stored on the widget and registered for lookup; while a data block's table is
	    // bound it goes there, so the id is then found only through that block.
	    if (name.equals("I"))
	    {
	        w.id = val.remainingText();
			if (elementsById != null)
			{
				elementsById.put(val.remainingText(), w);
			}
			else
			{
				Widget.registry.put(val.remainingText(), w);
			}
			return true;
	    }
	    if (name.equals("IID"))
	    {
	        w.setValue(val.remainingText());
	        String token = val.remainingText();
	        // The id is recorded with a marker value only if absent, so an Image already loaded
	        // for it is not replaced. createImageItem later uses presence in Widget.imageCache to
	        // decide whether decoded bytes go to the global cache or to the body block's table.
	        if (bodyImages != null)
			{
	            if (!bodyImages.containsKey(token))
				{
	                bodyImages.put(token, "body");
				}
			}
	        else if (!Widget.imageCache.containsKey(token)) 
			{
	            Widget.imageCache.put(token, "page");
	        }
			return true;
	    }
	    if (name.equals("IMMD"))
	    {
	        w.onAction(Integer.parseInt(val.remainingText()));
			return true;
	    }
		
		return false;
	}

	/**
	 * Parses every tag of cursor into parent and returns the last widget created at this level, or
	 * null if none. containerW and containerH are the box that percentage sizes and positions
	 * refer to; after an S tag the resolved size becomes the box passed to later children.
	 */
	public final Widget parseChildren(StringCursor cursor, Widget parent, int containerW, int containerH)
	{
	    Widget lastChild = null;
	    StringCursor cur = cursor.copy();
	    String name;
	    int w = containerW;
	    int h = containerH;
	    while ((name = TagParser.readTagText(cur)) != null)
	    {
	        StringCursor val;
	        // Tags with an empty value are skipped altogether.
	        if (!(val = TagParser.readElement(cur, name)).isAtEnd())
	        {
	            if (true == applyAttribute(parent, name, val))
	            {
	            }
	            else
	            {
	                if (name.equals("R"))
	                {
	                    // Rows apply only to grid parents; the row's contents are parsed into the
	                    // same parent right after addRow.
	                    if (parent.widgetKind != 0)
	                    {
	                        ((ChildGrid)parent).addRow();
	                        parseChildren(val, parent, w, h);
	                    }
	                }
	                else if (name.equals("PFL"))
	                {
	                    focusLast = true;
	                }
	                else if (name.equals("S"))
	                {
	                    int pos;
	                    if ((pos = val.indexOf(',')) >= 0)
	                    {
	                        // a leading 'x' gives an absolute size, otherwise a percentage of the container
	                        String part = val.slice(0, pos).remainingText();
	                        if (part.charAt(0) == 'x')
	                        {
	                            w = Integer.parseInt(part.substring(1));
	                        }
	                        else
	                        {
	                            // For example 50 with a container 240 wide gives 120, while x50
	                            // gives exactly 50.
	                            w = (Integer.parseInt(part) * containerW) / 100;
	                        }
	                        String part2 = val.head(pos + 1).remainingText();
	                        if (part2.charAt(0) == 'x')
	                        {
	                            h = Integer.parseInt(part2.substring(1));
	                        }
	                        else
	                        {
	                            h = (Integer.parseInt(part2) * containerH) / 100;
	                        }
	                        if (w >= 0 && h >= 0)
	                        {
	                            parent.setSize(w, h);
	                        }
	                        else
	                        {
	                            // A negative size leaves the parent unsized and gives later
	                            // children a zero container.
	                            w = h = 0;
	                        }
	                    }
	                }
	                else if (name.equals("L"))
	                {
	                    int pos;
	                    if ((pos = val.indexOf(',')) >= 0)
	                    {
	                        StringCursor slice1 = val.slice(0, pos);
	                        String part1 = slice1.remainingText();
	                        int x;
	                        if (part1.charAt(0) == 'x')
	                        {
	                            x = Integer.parseInt(part1.substring(1));
	                        }
	                        else
	                        {
	                            // Position follows the size rule, so 25 in a container 240 wide
	                            // gives 60; no range check is made before setPosition.
	                            x = (Integer.parseInt(part1) * containerW) / 100;
	                        }
	                        StringCursor slice2 = val.head(pos + 1);
	                        String part2 = slice2.remainingText();
	                        int y;
	                        if (part2.charAt(0) == 'x')
	                        {
	                            y = Integer.parseInt(part2.substring(1));
	                        }
	                        else
	                        {
	                            y = (Integer.parseInt(part2) * containerH) / 100;
	                        }
	                        parent.setPosition(x, y);
	                    }
	                }
	                else
	                {
	                    // Any other tag name is a widget type; if the factory returns null the tag
	                    // is ignored.
	                    if ((lastChild = WidgetFactory.createWidget(name)) != null)
	                    {
	                        // Each child's offset is its parent's position plus the parent's own
	                        // offset, so offsets add up the positions of all ancestors.
	                        int childX = parent.x + parent.offsetX;
	                        int childY = parent.y + parent.offsetY;
	                        lastChild.setOffset(childX, childY);
	                        if (2 == parent.widgetKind)
	                        {
	                            elementsById = ((AttributeTable)parent).elementsById;
	                            bodyImages = ((AttributeTable)parent).imagesById;
	                        }
	                        parseChildren(val, lastChild, w, h);
	                        switch (lastChild.widgetKind)
	                        {
	                        case 0:
	                            parent.addChild(lastChild);
	                            break;
	                        default:
	                            // Unselectable grids with ids HDID or FTID are held aside instead
	                            // of being added to the parent.
	                            if (false == ((ChildGrid)lastChild).selectable)
	                            {
	                                if (null != lastChild.id && lastChild.id.equals("HDID"))
	                                {
	                                    headerElement = lastChild;
	                                }
	                                else if (null != lastChild.id && lastChild.id.equals("FTID"))
	                                {
	                                    footerElement = lastChild;
	                                }
	                                else
	                                {
	                                    parent.addChild(lastChild);
	                                }
	                            }
	                            else if (null != lastChild.id && lastChild.id.equals("NBID"))
	                            {
	                                navBar = (NavBar)lastChild;
	                                switch (parent.widgetKind)
	                                {
	                                case 0:
	                                    parent.addChild(lastChild);
	                                    break;
	                                default:
	                                    ((ChildGrid)parent).addChild((ChildGrid)lastChild);
	                                    break;
	                                }
	                            }
	                            else
	                            {
	                                switch (parent.widgetKind)
	                                {
	                                case 0:
	                                    parent.addChild(lastChild);
	                                    break;
	                                default:
	                                    ((ChildGrid)parent).addChild((ChildGrid)lastChild);
	                                    break;
	                                }
	                            }
	                            break;
	                        }
	                        if (parent.widgetKind == 2)
	                        {
	                            elementsById = null;
	                            bodyImages = null;
	                        }
	                    }
	                }
	            }
	        }
	    }

	    // Rows parsed through R do not change this result.
	    return lastChild;
	}

	/**
	 * true binds the id and image tables of the scene's data block so later parsing registers
	 * there; the SCID lookup result is used without a null check, so a scene must exist. false
	 * returns to the global tables.
	 */
	public final void bindTables(boolean include)
	{
	    if (!include)
	    {
	        elementsById = null;
	        bodyImages = null;
	    }
	    else
	    {
	        SceneNode scene = (SceneNode)Widget.find("SCID");
	        AttributeTable data = scene.getDataBlock();
	        elementsById = data.elementsById;
	        bodyImages = data.imagesById;
	    }
	}

	/**
	 * Does nothing for an empty cursor; otherwise parses into this screen, using its own size as
	 * the container.
	 */
	public final void parseSelf(StringCursor cursor)
	{
	    if (cursor.isAtEnd())
	    {
	        return;
	    }
	    parseChildren(cursor, this, super.width, super.height);
	}

	/**
	 * Same as parseSelf but into the SCID scene widget, and skipped when no scene is registered.
	 */
	public final void parseIntoScene(StringCursor cursor)
	{
	    if (cursor.isAtEnd())
	    {
	        return;
	    }
	    Widget sceneWidget = (SceneNode)Widget.find("SCID");
	    if (null != sceneWidget)
	    {
	        parseChildren(cursor, sceneWidget, sceneWidget.width, sceneWidget.height);
	    }
	}

	/**
	 * Applies each non-empty tag to target: EUR sets the shared text, known attributes go through
	 * applyAttribute, and any other name is passed with its raw text to target.onCommand.
	 */
	public final void applyProperties(Widget target, StringCursor cursor)
	{
	    StringCursor cur = cursor.copy();
	    String name;
	    while ((name = TagParser.readTagText(cur)) != null)
	    {
	        StringCursor val = TagParser.readElement(cur, name);
	        if (val.isAtEnd())
	        {
	        }
	        else if (name.equals("EUR"))
	        {
	            setSharedText(val.remainingText());
	        }
	        else if (false == applyAttribute(target, name, val))
	        {
	            target.onCommand(name, val.remainingText());
	        }

	    }

	}

	public final void applyItemData(StringCursor cursor)
	{
	    StringCursor cur = cursor.copy();
	    Widget target = null;
	    String name;
	    while ((name = TagParser.readTagText(cur)) != null)
	    {
	        StringCursor val = TagParser.readElement(cur, name);
	        if (val.isAtEnd())
	        {
	        }
	        else if (false != name.equals("ITEM"))
	        {
	        	StringCursor subCur = val.copy();
	            String subName;
	            while ((subName = TagParser.readTagText(subCur)) != null)
	            {
	                StringCursor subVal = TagParser.readElement(subCur, subName);
	                if (subName.equals("I"))
	                {
	                    target = (Widget)Widget.registry.get(subVal.remainingText());
	                    if (null == target)
	                    {
	                        AttributeTable body = (AttributeTable)Widget.registry.get("BDID");
	                        if (null != body)
	                        {
	                            target = (Widget)body.elementsById.get(subVal.remainingText());
	                        }
	                    }

	                }
	                else if (subName.equals("DATA") && null != target)
	                {
	                    applyProperties(target, subVal);
	                    target.repaint(false);
	                }
	            }

	        }

	    }

	}

	private void createImageItem(StringCursor cursor, int dataOffset, int bufferIndex)
	{
	    StringCursor cur = cursor.copy();
	    String imageId = null;
	    int offset = 0;
	    int length = 0;
	    String name;
	    while ((name = TagParser.readTagText(cur)) != null)
	    {
	        StringCursor val = TagParser.readElement(cur, name);
	        if (val != null && !val.equals(""))
	        {
	            if (name.equals("I"))
	            {
	                imageId = val.remainingText();
	            }
	            else if (name.equals("IOFF"))
	            {
	                offset = Integer.parseInt(val.remainingText());
	            }
	            else if (name.equals("ILEN"))
	            {
	                length = Integer.parseInt(val.remainingText());
	            }
	            else if (name.equals("IFUP"))
	            {
	                boolean additive = val.equals("T");
	            }
	        }
	    }

	    if (null != imageId && !imageId.equals(""))
	    {
	        // A non-positive length deletes the image, from the global cache if present there,
	        // otherwise from the body block's table.
	        if (length <= 0)
	        {
	            if (Widget.imageCache.containsKey(imageId))
	            {
	                Widget.imageCache.remove(imageId);
	            }
	            else
	            {
	                AttributeTable bd = (AttributeTable)Widget.find("BDID");
	                if (null != bd)
	                {
	                    Hashtable imagesById = bd.imagesById;
	                    if (imagesById.containsKey(imageId))
	                    {
	                        imagesById.remove(imageId);
	                    }
	                }
	            }
	        }
	        else
	        {
	            // Bad image data or an out-of-range offset makes Image.createImage throw; the
	            // catch keeps the entry as it was and lets loadItems go on with the next item.
	            try
	            {
	                // The id's presence in the global cache, placed there by the IID tag, decides
	                // where the image goes. For example dataOffset 100, IOFF 20 and ILEN 500
	                // decode bytes 120 to 619.
	                if (Widget.imageCache.containsKey(imageId))
	                {
	                    BufferPool pool = BufferPool.getBuffer(bufferIndex);
	                    byte[] data = pool.data;
	                    Image img = Image.createImage(data, dataOffset + offset, length);
	                    if (null != img)
	                    {
	                        Widget.imageCache.put(imageId, img);
	                    }
	                    else
	                    {
	                        Widget.imageCache.remove(imageId);
	                    }
	                }
	                else
	                {
	                    AttributeTable bd = (AttributeTable)Widget.find("BDID");
	                    if (null != bd)
	                    {
	                        BufferPool pool = BufferPool.getBuffer(bufferIndex);
	                        byte[] data = pool.data;
	                        Image img = Image.createImage(data, dataOffset + offset, length);
	                        if (null != img)
	                        {
	                            // With no BDID block the decoded image is dropped.
	                            bd.imagesById.put(imageId, img);
	                        }
	                    }
	                }
	            }
	            catch (Exception e)
	            {
	            }
	        }
	    }

	}

	/**
	 * Feeds each non-empty ITEM tag to createImageItem; other tags are ignored.
	 */
	public final void loadItems(StringCursor cursor, int dataOffset, int bufferIndex)
	{
	    StringCursor cur = cursor.copy();
	    String name;
	    while ((name = TagParser.readTagText(cur)) != null)
	    {
	        StringCursor val = TagParser.readElement(cur, name);
	        if (val != null && !val.isAtEnd() && false != name.equals("ITEM"))
	        {
	            createImageItem(val, dataOffset, bufferIndex);
	        }
	    }

	}

	/**
	 * Attaches data to the scene and registers it as BDID, where applyItemData and createImageItem
	 * look for it; null data or a missing scene changes nothing.
	 */
	public final void setDataBlock(AttributeTable data)
	{
	    if (null == data)
	    {
	        return;
	    }
	    SceneNode scene = (SceneNode)Widget.find("SCID");
	    if (null != scene)
	    {
	        scene.setDataBlock(data);
	        Widget.registry.remove("BDID");
	        Widget.registry.put("BDID", data);
	    }
	}

	/**
	 * Takes the data block off the scene and unregisters BDID only when one was there; returns
	 * null with no scene or no block.
	 */
	public final AttributeTable detachDataBlock()
	{
	    AttributeTable result = null;
	    SceneNode scene = (SceneNode)Widget.find("SCID");
	    if (null != scene)
	    {
	        result = scene.takeDataBlock();
	        if (null != result)
	        {
	            Widget.registry.remove("BDID");
	        }
	    }
	    return result;
	}

	/**
	 * Empties the global id registry and image cache shared by all screens.
	 */
	public static void clearCaches()
	{
	    Widget.registry.clear();
	    Widget.imageCache.clear();
	}

	/**
	 * Returns an empty string when no TTID label is registered.
	 */
	public final String getTitle()
	{
	    String title = "";
	    RichLabel ttl = (RichLabel)Widget.find("TTID");
	    if (null != ttl)
	    {
	        title = ttl.getLabelText();
	    }
	    return title;
	}

	/**
	 * Does nothing without a TTID label.
	 */
	public final void setTitle(String text)
	{
	    RichLabel ttl = (RichLabel)Widget.find("TTID");
	    if (null != ttl)
	    {
	        ttl.setText(text);
	    }
	}

	/**
	 * False when no NBID widget is registered.
	 */
	public final boolean isNavEnabled()
	{
	    boolean result = false;
	    Widget navBarWidget = Widget.find("NBID");
	    if (null != navBarWidget)
	    {
	        NavBar navBarTyped = (NavBar)navBarWidget;
	        result = navBarTyped.enabled;
	    }
	    return result;
	}

	/**
	 * With no enabled nav bar, a mapped LEFT key is sent through handleKey instead; otherwise the
	 * nav bar takes focus.
	 */
	public final void toggleNav()
	{
	    NavBar navBar = (NavBar)Widget.find("NBID");
	    if (null == navBar || false == navBar.enabled)
	    {
	        handleKey(MainCanvas.mapActionToKey(Canvas.LEFT));
	    }
	    else
	    {
	        navBar.setFocused(true);
	    }
	}

	/**
	 * Sends a mapped RIGHT key only when an enabled nav bar exists, then always refocuses the
	 * scene.
	 */
	public final void finishNav()
	{
	    NavBar navBar = (NavBar)Widget.find("NBID");
	    if (null != navBar && true == navBar.enabled)
	    {
	        handleKey(MainCanvas.mapActionToKey(Canvas.RIGHT));
	    }
	    refreshScene();
	}

	/**
	 * focusLast chooses between selecting the scene's last entry and focusing the whole scene;
	 * with no scene nothing changes.
	 */
	public final void refreshScene()
	{
	    Widget scene = Widget.find("SCID");
	    if (null != scene)
	    {
	        if (focusLast)
	        {
	            ((ChildGrid)scene).selectLast();
	        }
	        else
	        {
	            ((ChildGrid)scene).setFocused(true);
	        }
	    }
	}

	/**
	 * Like refreshScene, but without focusLast the scene is refreshed rather than focused.
	 */
	public final void repaintScene()
	{
	    SceneNode scene = (SceneNode)Widget.find("SCID");
	    if (null != scene)
	    {
	        if (focusLast)
	        {
	            scene.selectLast();
	        }
	        else
	        {
	            scene.refresh();
	        }
	    }
	}

	/**
	 * Paints this screen and its subtree and returns true if any descendant reported a repaint; an
	 * invisible screen paints nothing and returns false.
	 */
	public final boolean paintTree(Graphics g, boolean forceRepaint)
	{
	    boolean repainted = false;
	    boolean needRepaint = forceRepaint;
	    boolean needHeaderRepaint = false;
	    if (!visible)
	    {
	    }
	    else
	    {
	        // Once this screen repaints itself, needRepaint forces every descendant below to
	        // redraw as well.
	        if (forceRepaint || needsRepaint)
	        {
	            needRepaint = true;
	            paint(g);
	        }
	        for (int i = 0; i < children.size(); i++)
	        {
	            Widget child = (Widget)children.elementAt(i);
	            repainted |= child.paintTree(g, needRepaint);
	        }
	        ChildGrid focused = null;
	        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++)
	        {
	            Vector row = (Vector)rows.elementAt(rowIdx);
	            for (int colIdx = 0; colIdx < row.size(); colIdx++)
	            {
	                ChildGrid cell = (ChildGrid)row.elementAt(colIdx);
	                // The active cell is held back and painted after all other cells so it is
	                // drawn over them; other cells are skipped while Widget.dirtyFlag is set.
	                if (cell.isActive())
	                {
	                    focused = cell;
	                }
	                else if (false == Widget.dirtyFlag)
	                {
	                    boolean childRepainted = cell.paintTree(g, needRepaint);
	                    repainted |= childRepainted;
	                }
	            }
	        }
	        if (null != focused)
	        {
	            repainted |= focused.paintTree(g, needRepaint);
	        }
	        if (null != navBar)
	        {
	            // The nav bar is forced to redraw whenever anything before it repainted.
	            boolean navRepaint = needRepaint || repainted;
	            navBar.paintTree(g, navRepaint);
	        }
	        if (!MainCanvas.isShuttingDown())
	        {
	            // The header is forced only on a full repaint or while the nav bar is active, and
	            // never forced while shutting down; it is painted last, after the footer.
	            needHeaderRepaint = needRepaint || (null != navBar && navBar.isActive());
	        }
	        if (null != footerElement)
	        {
	            repainted |= footerElement.paintTree(g, needRepaint);
	        }
	        if (null != headerElement)
	        {
	            repainted |= headerElement.paintTree(g, needHeaderRepaint);
	        }
	    }
	    return repainted;
	}

	/**
	 * Only command 1 does anything, requesting a repaint; every other value returns without
	 * effect.
	 */
	public final void handleCommand(int key)
	{
	    switch (key)
	    {
	    case 1:
	        repaint(false);
	        break;
	    case 2:
	        return;
	    default:
	        break;
	    case 4:
	        return;
	    }

	}

	public static void setSharedText(String text)
	{
	    sharedText = text;
	}

	public static String getSharedText()
	{
	    return sharedText;
	}
}
