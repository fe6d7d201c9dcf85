package unnamed;

import java.util.Hashtable;

public final class MapMessage extends GridMenu {
  
  public MapMessage() {
    kind = 2;
    attributes = new Hashtable();
    children2 = new Hashtable();
  }
  
  public Hashtable attributes, children2;
  
}
