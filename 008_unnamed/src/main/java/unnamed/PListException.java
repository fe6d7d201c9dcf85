/*
 * An IOException whose message is the cause's toString, or empty with no cause, and which carries
 * separate display text in text.
 */
package unnamed;

import java.io.IOException;

public final class PListException extends IOException
{
  public final String text;
  
  public PListException (final Exception e, final String text)
  {
    super (e != null? e.toString (): "");
    this.text = text;
  }
} // end PListException class
