/*
 * Text-entry field that builds its text from keypad presses using multi-tap. Repeated presses of
 * the same letter key within one second cycle through that key's characters, and any other press
 * inserts at the caret. A PTX value of PHONE switches to digit-only input capped at ten
 * characters, and TX replaces the text and puts the caret at its end. Left and right move the
 * caret, and unhandled keys go to ChildGrid. Every key press refreshes the soft keys, so Delete
 * shows while the field is active and holds text, and Back shows otherwise. paint draws the slice
 * of text that fits around the caret, and getText returns the text with a few reserved
 * characters escaped.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SelectionHandler extends ChildGrid
{
    public int modeNumber = 1;
    public int modeText = 2;

    private int mode;
    private String text = "";
    private FontStyle font = MainCanvas.F_WHITE;

    private int caret;

    public int lastKey = -1;
    public int cycle = 0;
    /**
     * Characters per key, indexed by key number; index 10 is the pound key's space, and the star
     * key (11) has no entry because it never inserts.
     */
    public String[] keyChars = 
        {"0", "1", "abc2", "def3",
                   "ghi4", "jkl5", "mno6",
                   "pqrs7", "tuv8", "wxyz9", " "
                  };
    /**
     * Cycle length for each key, used as the modulus, e.g. 5 for "pqrs7"; each entry matches the
     * length of the keyChars entry at the same index.
     */
    public int[] keyCounts = 
        {1, 1, 4, 4,
                  4, 4, 4,
                  5, 4, 5, 1
                 };
    public long lastKeyTime = 0;

    
    public SelectionHandler()
    {
        text = "";
        caret = 0;
        mode = modeText;
    }

    public final void onCommand(String id, String text)
    {
        if (id.equals("PTX") )
        {
            if (text.equals("PHONE") ) {
                mode = modeNumber;
                // Every key gets a single character, so repeated presses insert new digits instead
                // of cycling.
                keyChars = new String[] 
                    {"0", "1", "2", "3",
                               "4", "5", "6",
                               "7", "8", "9"
                              };
                keyCounts = new int[]
                    {1, 1, 1, 1,
                               1, 1, 1,
                               1, 1, 1
                              };
                
            } else mode = modeText;
        } 
        else if (id.equals("TX") ) {
            if (null != text) {
                this.text = text;
                caret = this.text.length();
            }
        }
        else super.onCommand(id, text);
    }

    public final boolean handleKey(int keycode)
    {
        int action = MainCanvas.mapKeyToAction(keycode);
        int key = -1;
        boolean handled = false;
        
        // Only numeric, star and pound keys get a key number; anything else stays -1 and goes on
        // to caret movement.
        switch(keycode){
            case Canvas.KEY_NUM0: key = 0; break;
            case Canvas.KEY_NUM1: key = 1; break;
            case Canvas.KEY_NUM2: key = 2; break;
            case Canvas.KEY_NUM3: key = 3; break;
            case Canvas.KEY_NUM4: key = 4; break;
            case Canvas.KEY_NUM5: key = 5; break;
            case Canvas.KEY_NUM6: key = 6; break;
            case Canvas.KEY_NUM7: key = 7; break;
            case Canvas.KEY_NUM8: key = 8; break;
            case Canvas.KEY_NUM9: key = 9; break;
            case Canvas.KEY_STAR: key = 11; break;
            case Canvas.KEY_POUND: key = 10; break;            
        }
        
 
        // The caret is clamped into 0..text.length() in case the text was replaced since the last
        // key.
        if (caret < 0)
            caret = 0;
        else if (caret > text.length() )
            caret = text.length();

        default_block:
        try
        {
            // The labelled block lets input be skipped with break: in number mode once ten
            // characters exist, or when no keypad key was pressed or the key has no character in
            // this mode.
            if (mode == modeNumber && 9 < text.length() )
                break default_block;
            else if (0 > key || 12 <= key || (11 != key && keyChars.length <= key))
                break default_block;

            long delta = System.currentTimeMillis()-lastKeyTime;
            handled = true;
            switch (key) 
            {
                // Keys 0, 1 and pound insert one character and reset the multi-tap state; star
                // only resets it, ending any letter cycle without inserting.
                case 0:
                case 1:
                case 10:
                case 11:
                    lastKeyTime = 0;
                    lastKey = key;
                    cycle = 0;
                    if (key != 11) {
                        text = text.substring(0, caret) + keyChars[lastKey].charAt(0) + text.substring(caret);
                        ++caret;
                    }
                    break;

                default:
                    // The same letter key within 1000 ms replaces the character before the caret
                    // with the next one in its cycle, and the caret does not move. Example:
                    // pressing 2 quickly gives a, b, c, then 2, and a fifth press wraps back to a.
                    if (key == lastKey && 1000>delta && 1<keyChars[lastKey].length() ) {
                        text = text.substring(0, caret-1) + text.substring(caret);
                        cycle++;
                        text = text.substring(0, caret-1) + keyChars[lastKey].charAt(cycle%keyCounts[lastKey]) +
                                        text.substring(caret-1);
                        lastKeyTime = System.currentTimeMillis();
                    } else {
                        // A different key, or a pause of one second or more, starts a new
                        // character at the caret.
                        lastKey = key;
                        lastKeyTime = System.currentTimeMillis();
                        cycle = 0;
                        text = text.substring(0, caret) + keyChars[lastKey].charAt(0) + text.substring(caret);
                        ++caret;
                    }
                    break;
            }

        } catch (Exception e) {}

        // The caret moves only when no character was entered by this key.
        if (false == handled) switch (action)
            {
                case Canvas.LEFT:
                    if (0 < caret) {
                        --caret;
                        handled = true;
                    }
                    break;

                case Canvas.RIGHT:
                    if (caret < text.length() ) {
                        ++caret;
                        handled = true;
                    }
                    break;
            }

        if (false == handled) handled = super.handleKey(keycode);

        refresh();

        return handled;
    }

    public final boolean deleteChar()
    {
        // Removes the character before the caret; at caret 0 it returns false and leaves the text
        // unchanged.
        if (caret==0) return false;
        text = text.substring(0, caret-1) + text.substring(caret);
        --caret;
        refresh();
        return true;
    }

    //Simple URL encoding for certain chars
    private static String encodeUrl(String inStr)
    {
        // Only the listed characters are escaped, and a space becomes a plus sign, e.g. "a b=c"
        // gives "a+b%3Dc"; every other character, including % and &, is copied unchanged.
        if (inStr == null) return null;
        StringBuffer out = new StringBuffer(inStr.length());
        for (int i=0; i<inStr.length(); i++)
        {
            char charAt = inStr.charAt(i);
            switch(charAt)
            {
                case '=':
                    out.append("%3D");
                    break;
                case '?':
                    out.append("%3F");
                    break;
                case '/':
                    out.append("%2F");
                    break;
                case ':':
                    out.append("%3A");
                    break;
                case ' ':
                    out.append("+");
                    break;
                case '#':
                    out.append("%23");
                    break;
                case '\r':
                    out.append("%0D");
                    break;
                case '\n':
                    out.append("%0A");
                    break;
                default:
                    out.append(charAt);
                    break;
            }
        }
        return out.toString();
    }

    public final String getText()
    {
        return encodeUrl(text);
    }

    private void refresh()
    {
        // Delete replaces Back as the soft key only while the field is active and holds text.
        if (text.equals("") || !isActive() )
        {
            MainCanvas.clearCommand(MainCanvas.deleteCommand);
            MainCanvas.setSoftKey(MainCanvas.backCommand);
        }
        else
        {
            MainCanvas.clearCommand(MainCanvas.backCommand);
            MainCanvas.setSoftKey(MainCanvas.deleteCommand);
        }
        repaint(true);
    }

    /**
     * The static deleteItem points at this field while it is selected and is cleared on
     * deselect, even when the field is disabled.
     */
    public final boolean setFocused(boolean select)
    {
        boolean didFocus = false;
        if (selectable)
        {
            didFocus = true;
            hasFocus = select;
            repaint(false);
        }
        // Record this instance as the deletable item while it is selected
        if (select) MainCanvas.deleteItem = this;
        else MainCanvas.deleteItem = null;
        refresh();
        return didFocus;
    }

    public final void paint(Graphics graphics)
    {
        String line;
        int charPos, lineStart, lineEnd;
        Object tmpObj = null;
        int setY, setX;
        lineStart = lineEnd = 0;

        setX = x+offsetX+5;
        setY = y+offsetY+2;
        try {
	        // charPos first holds where the visible slice starts in the text, then the pixel width
	        // from there to the caret, which places the caret line.
	        charPos = text.indexOf( (line = fitText(text, (width-10))) );
	        if (0 > charPos) charPos = 0;
	        charPos = font.measureWidth(text.substring(charPos, caret) );
        } catch (Exception e) {
        	return;
        }

        graphics.setColor(0xffffff);

        // The white background fills the whole bounds; the yellow border and the caret line are
        // drawn only while the field is active.
        graphics.fillRect(offsetX+x, offsetY+y, width, height);

        if (isActive() )
        {
            graphics.setColor(0xffff00);
            graphics.drawRect(offsetX+x, offsetY+y, width-1, height-1);
            if (null != text && !text.equals("")) MainCanvas.F_BLACK.drawString(graphics, line, setX, setY, Graphics.TOP|Graphics.LEFT);
            graphics.setColor(0x000000);
            graphics.drawLine(setX+charPos, setY, setX+charPos, setY+height-2-4);
        }
        else
        {
            if (null != text && !text.equals("")) MainCanvas.F_DARKGRAY.drawString(graphics, line, setX, setY, Graphics.TOP|Graphics.LEFT);
        }

        needsRepaint = false;
    }

    // Find a substring that begins or ends at the current cursor position, which fits
    private String fitText(String text, int width)
    {
        // Returns the whole text when it fits. Otherwise leading characters are dropped until the
        // part before the caret fits, then the end extends from the caret while it still fits.
        // Example: ten 10-pixel characters, width 50 and caret 8 give start 3 and end 8, five
        // characters ending at the caret.
        int start = 0, tlen, end;

        tlen = text.length();
        if (font.measureWidth(text) <= width)
            end = tlen;
        else
        {
            for(start=0; font.measureWidth(text.substring(start, tlen)) > width; ++start)
            {
                // If the cursor is near the beginning, stop here
                if (font.measureWidth(text.substring(start, caret) ) <= width)
                {

                    for(end=caret; font.measureWidth(text.substring(start, end+1)) < width; ++end);
                    return text.substring(start, end);
                }
            }
            end = tlen;
        }
        return text.substring(start, end);
    }

}
