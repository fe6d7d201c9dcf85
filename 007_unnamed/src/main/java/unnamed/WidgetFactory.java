/*
 * Maps a short tag string to a new widget of the matching class; every call builds a fresh object
 * and nothing is cached. Tags are compared exactly, so case and spacing must match. An unknown tag
 * prints a message and yields null, so callers must check the result before use.
 */
package unnamed;

public final class WidgetFactory {
    /**
     * tag must be non-null, since a null tag throws on the first equals call.
     */
    public static Widget create(String tag) {
        if (tag.equals("AV")) {
            return new VideoPlayerWidget();
        }
        if (tag.equals("BT")) {
            return new ImageBar();
        }
        if (tag.equals("GP")) {
            return new GridMenu();
        }
        if (tag.equals("SN")) {
            return new Section();
        }
        if (tag.equals("BD")) {
            // BD yields a MapMessage, the item type that Section's peekItem and pollItem cast to.
            return new MapMessage();
        }
        if (tag.equals("IM")) {
            return new ImageSwitcher();
        }
        if (tag.equals("PD")) {
            return new PageSelector();
        }
        if (tag.equals("TE")) {
            return new ScrollingText();
        }
        if (tag.equals("VP")) {
            return new ScrollPanel();
        }
        if (tag.equals("SCR")) {
            return new ProgressBarGrid();
        }
        if (tag.equals("TB")) {
            return new TextArea();
        }
        if (tag.equals("OP")) {
            return new PageContainer();
        }
        if (tag.equals("TEW")) {
            return new DeleteHandler();
        }
        if (tag.equals("SBT")) {
            return new ToggleItem();
        }
        if (tag.equals("TAB")) {
            return new TableView();
        }
        if (tag.equals("LIST")) {
            return new ScrollableList();
        }
        if (tag.equals("CL")) {
            return new PromoScreen();
        }
        if (tag.equals("ANIM")) {
            return new AnimatedSprite();
        }
        if (tag.equals("LRN")) {
            return new PagedTextPanel();
        }
        if (tag.equals("MW")) {
            return new PagedMenu();
        }
        if (tag.equals("BGT")) {
            return new SelectionGroup();
        }
        if (tag.equals("TKR")) {
            return new TickerPanel();
        }
        // Null is the only sign of failure; no exception is thrown for an unknown tag.
        System.out.println(new StringBuffer().append("Invalid tag name: \"").append(tag).append("\"").toString());
        return null;
    }
}
