/*
 * Splits text on one delimiter character and returns one token per call.
 */
package unnamed;

public final class Tokenizer
{
  public String text;
  public char delimiter;
  public int position;
  
  public Tokenizer( String s, char delimiter )
  {
    this.text = s;
    this.delimiter = delimiter;
    this.position = 0;
  }
  
  /**
   * Back-to-back delimiters give empty tokens, so "a,,b" yields "a", "", "b". Past the end it
   * keeps returning "", so callers compare position with text.length().
   */
  public final String nextToken()
  {
    String token = "";
    for (int t = position; t < text.length(); t++)
    {
      position = t + 1;
      if ( text.charAt(t) != delimiter )
      {
        token += text.charAt(t);
      }
      else break;
    }
    return token;
  }
}
