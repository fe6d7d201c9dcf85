package unnamed;

import java.util.Hashtable;

public final class AttributeTable extends ChildGrid {
    public Hashtable attributes;
    public Hashtable children2;

    public AttributeTable() {
        tick = 2;
        attributes = new Hashtable();
        children2 = new Hashtable();
    }
}
