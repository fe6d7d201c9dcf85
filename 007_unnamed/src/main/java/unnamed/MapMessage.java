/*
 * A GridMenu of kind 2 that starts with two empty hashtables, widgets and images.
 */
package unnamed;

import java.util.Hashtable;

public final class MapMessage extends GridMenu {
  
  public MapMessage() {
    kind = 2;
    widgets = new Hashtable();
    images = new Hashtable();
  }
  
  public Hashtable widgets, images;
  
}
