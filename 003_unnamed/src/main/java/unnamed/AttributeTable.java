/*
 * A ChildGrid with widget kind 2 that carries two empty Hashtables, elementsById and imagesById,
 * for other code to fill.
 */
package unnamed;

import java.util.Hashtable;

public final class AttributeTable extends ChildGrid {
    public Hashtable elementsById;
    public Hashtable imagesById;

    public AttributeTable() {
        widgetKind = 2;
        elementsById = new Hashtable();
        imagesById = new Hashtable();
    }
}
