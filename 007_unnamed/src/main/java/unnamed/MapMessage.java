package unnamed;

import java.util.Hashtable;

public final class MapMessage extends GridMenu {
  
  public MapMessage() {
    atoms_Ver = 2;
    attributes = new Hashtable();
    children2 = new Hashtable();
  }
  
  public Hashtable attributes, children2;
  
}
