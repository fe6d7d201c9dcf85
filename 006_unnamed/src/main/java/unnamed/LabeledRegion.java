/*
 * A Box of kind 13 that carries a page response: the buffer holding its body, the first two
 * X_MSPOT_CONTENT_OFFSET parts (their sum is the markup length), the body length and the URL.
 */
package unnamed;

public final class LabeledRegion extends Box
{
  public int offsetA;
  public int offsetB;
  public int bodyLength;
  public String url;
  public int bufferIndex;
  
  public LabeledRegion( int bufferIndex, int offsetA, int offsetB, int offsetC, int bodyLength, String url ) {
    super(13);
    this.bufferIndex = bufferIndex;
    this.offsetA = offsetA;
    this.offsetB = offsetB;
    this.bodyLength = bodyLength;
    this.url = url;
  }
  
}
