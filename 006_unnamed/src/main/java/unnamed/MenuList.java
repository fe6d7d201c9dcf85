/*
 * Form whose content comes from parsed element text. selectFirst focuses the first panel of the
 * first row and redraws it, or focuses the last element while a flush is pending.
 */
package unnamed;

import java.util.Vector;

public final class MenuList extends PageForm {
    public static boolean isLoaded = false;

    public MenuList(String name) {
        super(name);
    }

    public final void addEntry(StringSlice entry) {
        // Empty slices are skipped, so parseElements only runs on real content, laid out to this
        // form's current width and height.
        if (entry.isEmpty()) {
            return;
        }
        parseElements(entry, this, ((Widget) this).width, ((Widget) this).height);
    }

    public final void selectFirst() {
        if (true == pendingFlush) {
            focusLast();
            return;
        }

        Vector rows = (Vector) this.rows.elementAt(0);
        if (null != rows) {
            GridPanel firstPanel = (GridPanel) rows.elementAt(0);
            if (null != firstPanel) {
                firstPanel.focusFirst();
                firstPanel.invalidate(false);
            }
        }
    }
}
