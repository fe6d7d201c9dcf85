package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ReorderScreen extends Navigator
{
  private final int firstIndex, lastIndex;
  
  public ReorderScreen (final String title, final Catalog catalog) throws Exception
  {
    super (title, catalog);
    
    int first = 0; // just in case reorderable is not found... there will not be a first
    for (int s = 0; s < super.catalog.sections.length; s++)
      if (Navigator.isReorderable (super.catalog.sections [s]))
      {
        first = s;
        break;
      }
    this.firstIndex = first;
    
    int last = super.catalog.sections.length - 1; // just in case reorderable is not found... there will not be a last
    for (int s = super.catalog.sections.length - 1; s >= 0; s--)
      if (Navigator.isReorderable (super.catalog.sections [s]))
      {
        last = s;
        break;
      }
    this.lastIndex = last;
  }
  
  public final void paint (final Graphics g)
  {
    super.paint (g);
    
    PlaylistState.setSelection (super.selectedIndex, super.windowStartY);
    
    if (super.highlightY != -1)
    {
      final int HIGHLIGHT_COLOR = Strings.colors () [0];
      final int w = this.getWidth (), s = ScreenBase.font.getHeight ();
      final int color = g.getColor ();
      
      final int xLeft = w / 2 - s / 2,
        xRight = w / 2 + s / 2,
        xMiddle = w / 2;
      final int yTop = super.highlightY,
         yBottom = super.highlightY + s - 1;
      g.setColor (HIGHLIGHT_COLOR);
      // draw top bracket
      if (super.selectedIndex != this.firstIndex)
      {
        g.drawLine (0, yTop, w - super.scrollbarWidth, yTop);
        g.fillTriangle (xLeft, yTop, xRight, yTop, xMiddle, yTop - s / 2);
      }
      // draw bottom bracket
      if (super.selectedIndex != this.lastIndex)
      {
        g.drawLine (0, yBottom, w - super.scrollbarWidth, yBottom);
        g.fillTriangle (xLeft, yBottom, xRight, yBottom, xMiddle, yBottom + s / 2);
      }
      g.setColor (color);
    }
  } // end paint method
  
  public final void keyRepeated (final int keyCode)
  {
    super.keyRepeated (keyCode);
    
    this.moveItem ();
  } // end keyRepeated method
  
  public final void keyPressed (final int keyCode)
  {
    super.keyPressed (keyCode);
    
    this.moveItem ();
  } // end keyPressed method
  
  private void moveItem ()
  {
    // swap the selected item with the one at the clamped target index
    final String temp = super.catalog.sections [super.selectedIndex] [1];
    int toIndex = super.selectedIndex + super.moveDelta;
    if (toIndex < this.firstIndex)
      toIndex = this.firstIndex;
    if (toIndex > this.lastIndex)
      toIndex = this.lastIndex;
    
    super.catalog.sections [super.selectedIndex] [1] = super.catalog.sections [toIndex] [1];
    super.catalog.sections [toIndex  ] [1] = temp;
  } // end moveItem method
} // end Reorder Screen class
