/*
 * Maps a short type code to a new widget instance, one per call, using exact case-sensitive
 * String.equals tests. Unknown codes give null. Because matching is exact, codes that share a
 * prefix, such as SC and SCR, TE and TEW, or SB and SBT, do not interfere, and the order of the
 * tests does not matter.
 */
package unnamed;

/**
 * Creates widgets from their type codes.
 */
public final class WidgetFactory {
    /** Creates the widget for the given type code, or returns null if the code is unknown. */
    public static Widget createWidget(String typeCode) {
        // typeCode must not be null, or this first equals call throws NullPointerException.
        if (typeCode.equals("AV")) {
            return new VideoWidget();
        }
        if (typeCode.equals("BT")) {
            return new ImageLink();
        }
        if (typeCode.equals("GP")) {
            return new ChildGrid();
        }
        if (typeCode.equals("SN")) {
            return new SceneNode();
        }
        if (typeCode.equals("BD")) {
            return new AttributeTable();
        }
        if (typeCode.equals("IM")) {
            return new ImageBox();
        }
        if (typeCode.equals("PD")) {
            return new ScrollPanel();
        }
        if (typeCode.equals("NB")) {
            return new NavBar();
        }
        // NI gives a TextWidget, which draws one of two images or a filled rectangle.
        if (typeCode.equals("NI")) {
            return new TextWidget();
        }
        if (typeCode.equals("TE")) {
            return new RichLabel();
        }
        if (typeCode.equals("SC")) {
            return new Component();
        }
        if (typeCode.equals("SB")) {
            return new ScoreBoard();
        }
        if (typeCode.equals("VP")) {
            // VP gives the scrolling, selectable ScrollableList.
            return new ScrollableList();
        }
        if (typeCode.equals("FC")) {
            return new DriveChart();
        }
        if (typeCode.equals("SCR")) {
            return new ProgressBarView();
        }
        if (typeCode.equals("TB")) {
            return new TextPage();
        }
        if (typeCode.equals("OP")) {
            return new ListPanel();
        }
        if (typeCode.equals("TEW")) {
            return new SelectionHandler();
        }
        if (typeCode.equals("SBT")) {
            return new ToggleItem();
        }
        if (typeCode.equals("TAB")) {
            return new Table();
        }
        if (typeCode.equals("LIST")) {
            return new ScrollBox();
        }
        if (typeCode.equals("LRN")) {
            return new LearnPanel();
        }
        if (typeCode.equals("MW")) {
            return new Carousel();
        }
        if (typeCode.equals("BGT")) {
            return new ChoiceGroup();
        }
        if (typeCode.equals("LD")) {
            return new SlidingSprite();
        }
        if (typeCode.equals("TKR")) {
            return new StatusIndicator();
        }

        // Reached for any code not listed above, so callers must handle a null result.
        return null;
    }
}
