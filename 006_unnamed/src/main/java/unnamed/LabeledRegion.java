/*
 * A Box of kind 13 that stores a region's buffer index, left, top and width along with its label text.
 */
package unnamed;

public final class LabeledRegion extends Box
{
  public int left;
  public int top;
  public int width;
  public String label;
  public int bufferIndex;
  
  public LabeledRegion( int kind, int left, int top, int right, int width, String label ) {
    super(13);
    this.bufferIndex = kind;
    this.left = left;
    this.top = top;
    this.width = width;
    this.label = label;
  }
  
}
