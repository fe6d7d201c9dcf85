/*
 * A GridPanel subclass that sets index to 2 and starts with two empty Hashtables.
 */
package unnamed;

import java.util.Hashtable;

public final class LookupTable extends GridPanel {
    public Hashtable namedEntries = null;
    public Hashtable indexedEntries = null;
    
    public LookupTable() {
        super();
        index = 2;
        namedEntries = new Hashtable();
        indexedEntries = new Hashtable();
    }
}
