/*
 * A GridPanel held to a single row of at most two items, where the second item is treated as a
 * LookupTable. addItem creates that row on demand and drops items beyond the second. moveSelection
 * moves focus to the second item, and getSelectedItem and takeItem read or remove it. paintSelf
 * only fills the background.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RadioGroup
    extends GridPanel
{

    public final void addItem(FocusableWidget item)
    {

        // addRow creates a row only while rowCount is below 1, so every item goes into this one
        // row.
        if (rowCount == 0)
        {

            addRow();

        }

        // The first item added makes column 0 the selection if none is set yet.
        if (selectedCol < 0)
        {

            selectedCol = 0;

        }

        // A third or later item is dropped without notice because the row keeps at most two.
        if (((Vector) rows.elementAt(rowCount - 1)).size() < 2)
        {

            ( (Vector) rows.elementAt(rowCount - 1)).addElement(item);

        }

    }

    public final void addRow()
    {

        if (rowCount < 1)
        {
            Vector row = new Vector();

            rows.addElement(row);

            rowCount += 1;

            if (selectedRow < 0)
            {

                selectedRow = 0;

            }

        }

    }

    /**
     * Returns the item at row 0, column 1 cast to LookupTable, or null if getItem gives none; a
     * widget of another type there throws ClassCastException.
     */
    public final LookupTable getSelectedItem()
    {
        LookupTable result = null;
        FocusableWidget item = getItem(0, 1);

        if (null != item)
        {

            result = (LookupTable) item;

        }

        return result;

    }

    public final boolean moveSelection()
    {
        if ( (selectedCol >= 0) && (selectedRow >= 0))
        {
            FocusableWidget previous = getItem(selectedRow, selectedCol);

            if (null != previous)
            {

                previous.setFocused(false);

            }

            // focus always moves to the second item of the first row
            selectedCol = 1;
            selectedRow = 0;

            FocusableWidget current = getItem(selectedRow, selectedCol);

            if (null != current)
            {

                current.setFocused(true);

            }

        }

        // Returns false whether or not focus moved.
        return false;

    }

    public final LookupTable takeItem()
    {
        LookupTable result = null;
        // Removal needs exactly one row holding both items; the second is removed and returned,
        // otherwise null comes back and nothing changes.
        if ( (rowCount == 1))
        {

            if (2 == ((Vector) rows.elementAt(0)).size())
            {

                result = (LookupTable) ((Vector) rows.elementAt(0)).
                    elementAt(1);

                ( (Vector) rows.elementAt(0)).removeElementAt(1);

            }

        }

        return result;

    }

    public final void paintSelf(Graphics graphics)
    {
        graphics.setColor(backgroundColor);
        graphics.
            fillRect(offsetX + parentX, offsetY + parentY, width, height);
        // Only the background rectangle is filled here; the items themselves are not drawn by this
        // method.
        needsRedraw = false;

    }

}
