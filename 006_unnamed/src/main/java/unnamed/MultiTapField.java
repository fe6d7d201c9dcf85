/*
 * Edits one line of text with phone-keypad multi-tap entry. handleKey turns the digit, pound and
 * star keys into an index into keyLabels, then inserts or cycles a character at the cursor; any
 * other key moves the cursor or goes on to GridPanel. lastKey, tapCount and lastKeyTime keep the
 * multi-tap state between presses. Every edit ends in updateState, which swaps the back and delete
 * commands on MovieCanvas and asks for a repaint. paintSelf uses visibleSubstring to scroll
 * the text so the caret stays in view.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MultiTapField extends GridPanel
{
  private int maxLength = Integer.MAX_VALUE;
  private String text = "";
  
  private BitmapFont font = MovieCanvas.styleWhite;
  private int cursor;
  public int startValue = 1;
  public int endValue = 2;
  /**
   * Entry i lists, in tap order, the characters for key index i, and index 10 is the pound key;
   * keyCycleLengths gives how many of them each key cycles through.
   */
  public String[] keyLabels = { "0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", " "};
  public int[] keyCycleLengths = { 1, 1, 4, 4, 4, 4, 4, 5, 4, 5, 1};
  
  // state variables
  public int lastKey = -1;
  public int tapCount = 0;
  public long lastKeyTime = 0;
  
  /**
   * Returns true when this field or GridPanel used the key. Digits are inserted only while text is
   * shorter than maxLength; a quick repeat of the same key still cycles the last one. An exception
   * during the edit is swallowed, and bHandled keeps whatever value it had at that point.
   */
  public final boolean handleKey(int keyCode)
  {
    boolean bHandled = false;
    int gameKeyCode = MovieCanvas.gameActionFor(keyCode);
    int value = -1;
    switch ( keyCode )
    {
    case Canvas.KEY_NUM0: value = 0; break;
    case Canvas.KEY_NUM1: value = 1; break;
    case Canvas.KEY_NUM2: value = 2; break;
    case Canvas.KEY_NUM3: value = 3; break;
    case Canvas.KEY_NUM4: value = 4; break;
    case Canvas.KEY_NUM5: value = 5; break;
    case Canvas.KEY_NUM6: value = 6; break;
    case Canvas.KEY_NUM7: value = 7; break;
    case Canvas.KEY_NUM8: value = 8; break;
    case Canvas.KEY_NUM9: value = 9; break;
    case Canvas.KEY_POUND: value = 10; break;
    case Canvas.KEY_STAR: value = 11; break;
    }
    // The cursor is clamped to 0..text.length() so that the substring calls below stay in range.
    if ( cursor < 0 ) {
      cursor = 0;
    } else if ( cursor > text.length() ) {
      cursor = text.length();
    }
    try {
      if ( ( value > -1 ) && ( value < 12 ) && ( text.length() < maxLength || ( value == lastKey && System.currentTimeMillis() - lastKeyTime < 1000 && keyLabels[ lastKey ].length() > 1 ) ) )
      {
        bHandled = true;
        long tap = System.currentTimeMillis() - lastKeyTime;
        // Keys 0, 1, pound and star never cycle. They clear the multi-tap state so the next press
        // starts a new character, and all of them except star insert the first character of their
        // label.
        if ( value == 0 || value == 1 || value == 10 || value == 11 ) {
          lastKeyTime = 0;
          lastKey = value;
          tapCount = 0;
          if ( value != 11 ) {
            text = text.substring( 0, cursor ) + keyLabels[ lastKey ].charAt(0) + text.substring( cursor );
            cursor++;
          }
        } else if ( value == lastKey && ( tap < 1000 ) && ( keyLabels[ lastKey ].length() > 1 ) ) {
          // same key pressed again within a second: replace the last character with the next one on the key
          text = text.substring( 0, cursor - 1 ) + text.substring( cursor );
          tapCount++;
          // tapCount modulo the key's cycle length picks the replacement. For "pqrs7" (length 5),
          // the fifth quick press of 7 shows '7' and the sixth wraps back to 'p'. The cursor does
          // not move, because one character was removed and one was inserted.
          text = text.substring( 0, cursor - 1 ) + keyLabels[ lastKey ].charAt( (tapCount % keyCycleLengths[ lastKey ] ) ) + text.substring( cursor - 1 );
          lastKeyTime = System.currentTimeMillis();
        } else {
          // A different key, or the same key pressed a second or more later, starts a new
          // character with the first letter of its label and moves the cursor forward.
          lastKey = value;
          lastKeyTime = System.currentTimeMillis();
          tapCount = 0;
          text = text.substring( 0, cursor  ) + keyLabels[ lastKey ].charAt( tapCount ) + text.substring( cursor  );
          cursor++;
        }
      }
      if ( !bHandled )
      {
        bHandled = true;
        // Left and right report the key as unhandled at the ends of the text, so GridPanel still
        // gets a chance at it.
        switch (gameKeyCode)
        {
        case Canvas.LEFT:
          if (cursor > 0) cursor--;
          else bHandled = false;
          break;
        case Canvas.RIGHT:
          if (cursor < text.length()) cursor++;
          else bHandled = false;
          break;
        default:
          bHandled = false;
          break;
        }
      }
    } catch (Exception e) {
    }
    if (false==bHandled) bHandled = super.handleKey(keyCode);
    updateState();
    return bHandled;
  }
  
  /**
   * Acts as backspace on the character before the cursor, and returns false without changing
   * anything when the cursor is at the start. The next key press starts a new character.
   */
  public final boolean deleteChar()
  {
    if (cursor == 0) return false;
    text = ( text.substring(0, cursor - 1) + text.substring( cursor ) );
    cursor--;
    lastKey = -1;
    updateState();
    return true;
  }
  
  /**
   * Order matters: MAXC only applies while maxLength is still unlimited, so a PHONE value applied
   * earlier keeps its limit of 10. PHONE also swaps in digit-only labels that never cycle. TX
   * replaces the text and puts the cursor at its end.
   */
  public final void setAttribute(String n, String v)
  {
    if ( n.equals("PTX") )
    {
      if (v.equals("PHONE"))
      {
        maxLength = 10;
        keyLabels = new String[]{ "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        keyCycleLengths= new int[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }; 
      }
    }
    else if (n.equals("TX"))
    {
      if (v != null)
      {
        text = v;
        cursor = text.length();
      }
    }
    else if (n.equals("MAXC"))
    {
      if (maxLength == Integer.MAX_VALUE) maxLength = Integer.parseInt(v);
    }
    
    else super.setAttribute(n, v);
  }
  
  /**
   * Example: "a b=c" becomes "a+b%3Dc". Characters not listed are appended unchanged, and null
   * gives null.
   */
  private static String urlEncode(String s)
  {
    if (s == null) return null;
    int sLen = s.length();
    StringBuffer encoded = new StringBuffer( sLen );
    // percent-encodes a few reserved characters; spaces become '+'
    for (int i = 0; i < sLen; i++)
    {
      char val = s.charAt(i);
      switch (val)
      {
      case '\r': { encoded.append( "%0D" ); break; }
      case '\n': { encoded.append( "%0A" ); break; }
      case '=':  { encoded.append( "%3D" ); break; }
      case '?':  { encoded.append( "%3F" ); break; }
      case ':':  { encoded.append( "%3A" ); break; }
      case '/':  { encoded.append( "%2F" ); break; }          
      case ' ':  { encoded.append( '+' ); break; }
      case '#':  { encoded.append( "%23" ); break; }
      default:   { encoded.append( val ); break; }
      }
    }
    return encoded.toString();
  }
  public final String getText() {
    return urlEncode( text );
  }
  
  /**
   * Delete is offered only while an interactive field holds text; in every other case back is
   * shown instead.
   */
  private void updateState() {
    if ( text.equals( "" ) || !isInteractive() ) {
      MovieCanvas.releaseSoftKey( MovieCanvas.deleteCommand );
      MovieCanvas.assignSoftKey( MovieCanvas.backCommand );
    } else {
      MovieCanvas.releaseSoftKey( MovieCanvas.backCommand );
      MovieCanvas.assignSoftKey( MovieCanvas.deleteCommand );
    }
    invalidate( true );  
  }
  
  /**
   * The field registers itself as MovieCanvas.deleteHandler whenever it gains focus, even when it
   * is not selectable, and clears that slot when it loses focus while the slot still holds it (the
   * field gaining focus may have taken it first). The return value only reports
   * whether the field is selectable.
   */
  public final boolean setFocused(boolean v)
  {
    boolean bResult = false;
    if (selectable)
    {
      bResult = true;
      focused = v;
      invalidate(false);
    }
    if (v) {
      MovieCanvas.deleteHandler = this;
    }
    else if (MovieCanvas.deleteHandler == this)
    {
      MovieCanvas.deleteHandler = null;
    }
    updateState( );
    return bResult;
  }
  public final void paintSelf(Graphics g)
  {
    int textX = offsetX + parentX + 5;
    int textY = offsetY + parentY + 2;
    int availWidth = width - 10;
    // startIndex is the first occurrence of the visible text, and sfx is the caret's pixel offset
    // from that text's left edge.
    String visibleText = visibleSubstring( text, availWidth );
    int startIndex = text.indexOf( visibleText );
    int sfx = font.measureWidth( text.substring( startIndex, cursor ) );
    g.setColor( 0xffffff );
    g.fillRect( offsetX + parentX, offsetY + parentY, width, height );
    if (isInteractive())
    {
      g.setColor(0xffff00);
      g.drawRect( offsetX + parentX, offsetY + parentY, width - 1, height - 1 );
      if ( ( text!=null) && (!text.equals( "" ) ) )
        MovieCanvas.styleBlack.drawString( g, visibleText, textX, textY, Graphics.TOP | Graphics.LEFT );
      g.setColor( 0x000000 );
      g.drawLine(textX + sfx, textY, textX + sfx, textY + height - 2 - 4 );
    }
    else
    {
      if ((text!=null) && (!text.equals( "" ) ) )
        MovieCanvas.styleDarkGray.drawString( g, visibleText, textX, textY, Graphics.TOP | Graphics.LEFT );
    }
    needsRedraw = false;
  }
  
  /**
   * Returns the whole text when it fits. Otherwise it drops leading characters one at a time. As
   * soon as the part up to the cursor fits, it extends the end past the cursor while one more
   * character still stays narrower than width. If that never happens, the first suffix that fits
   * is returned.
   */
  private String visibleSubstring( String text, int width )
  {
    int endIndex = text.length();
    int startIndex = 0;
    if ( font.measureWidth( text ) <= width ) return text;
    // drop leading characters until the rest fits, keeping the cursor in view
    for ( ; font.measureWidth( text.substring( startIndex, endIndex ) ) > width; startIndex++ ) {
      if ( font.measureWidth( text.substring( startIndex, cursor ) ) <= width ) {
        int cursorEnd;
        for ( cursorEnd = cursor; font.measureWidth( text.substring( startIndex, cursorEnd + 1 ) ) < width; cursorEnd++ ) { }
        return text.substring( startIndex, cursorEnd );
      }
    }
    return text.substring( startIndex, endIndex );
  }
}
