/*
 * A Message of type 2 that carries an int value and an optional extra, which defaults to 0.
 */
package unnamed;

public final class ValueItem extends Message
{
  public int value;
  public int extra = 0;
  
  public ValueItem( int value )
  {
    this.type = 2;
    this.value = value;
  }
  
  public ValueItem( int value, int extra )
  {
    this.type = 2;
    this.value = value;
    this.extra = extra;
  }
}
