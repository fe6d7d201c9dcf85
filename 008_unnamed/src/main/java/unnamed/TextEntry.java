/*
 * Holds an editable single-line text value for canvas screens, with a blinking cursor and
 * phone-keypad multi-tap entry. handleKey() and backspace() edit mTextEntry through insertChar().
 * paint() draws the box, text and cursor, and records how far the text reaches so insertChar() can
 * refuse characters that would not fit. A multi-tap character stays pending at the cursor until
 * advanceOnTimeout() sees the timeout pass, another key or a single-choice key, and only then
 * moves the cursor past it. Instances built with useStaticString share one static string, so their
 * text carries over to the next such instance.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextEntry {
    /**
     * Each table is indexed by digit, and each string lists the characters that repeated presses
     * of that key cycle through; the "0" and "1" entries have one character, so they never cycle.
     */
    private static final String[] numericKeys = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
    private static final String[] multiTapLowerKeys = { "0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
    private static final String[] multiTapUpperKeys = { "0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };

    public String mTextEntry;

    /**
     * Shared by every instance created with useStaticString, and updated on each insert and
     * backspace.
     */
    private static String m_textEntryStatic = "";
    /**
     * Cursor position from 0 to the text length; while a multi-tap character is pending, it points
     * at that character.
     */
    private int m_nextCharIndex;
    private final boolean m_useStaticString;

    private final int m_maxCharsAllowed;
    private final int m_constraints;
    public final boolean m_encrypted;

    private final String[] m_charRotationList;
    private final long m_multiTapTimeout;

    /**
     * Zero means no pending multi-tap; otherwise this is the digit key code whose character sits
     * at the cursor.
     */
    private int m_lastKey;
    private long m_lastKeyStartTime;
    private int m_lastKeyRotationIndex;
    private boolean m_cursorOn;
    /**
     * Both values come from the last paint(): the width the text reached from the box edge, and
     * the usable width.
     */
    private int m_lastCharEndX;
    private int m_lastMaxWidth;

    /**
     * When useStaticString is false, initialValue must be non-null, because its length sets the
     * cursor.
     */
    public TextEntry( int maxCharsAllowed, int constraints, boolean encrypted, boolean useStaticString, String initialValue) {
                    
        this.m_useStaticString = useStaticString;
      
        if (this.m_useStaticString == true) {
            this.mTextEntry = m_textEntryStatic;
        } else {
            this.mTextEntry = initialValue;            
        }

        this.m_nextCharIndex = mTextEntry.length();

        this.m_lastKey = 0;
        this.m_lastKeyStartTime = 0;
        this.m_lastKeyRotationIndex = 0;
        this.m_cursorOn = true;

        this.m_lastCharEndX = 0;
        this.m_lastMaxWidth = 5000; // large value until paint() sets the real limit

        m_maxCharsAllowed = maxCharsAllowed;
        m_encrypted = encrypted;
        // Any value outside 0 to 4 falls back to 0, digits only.
        m_constraints = (constraints >= 0 && constraints < 5) ? constraints : 0;

        // 0: digits only, 1 and 3: lower-case multi-tap, 2 and 4: upper-case multi-tap
        switch (m_constraints) {
            default:
            case 0:
            m_charRotationList = numericKeys;
            // A zero timeout makes every digit commit at once, because the elapsed time is always
            // at least zero in advanceOnTimeout().
            m_multiTapTimeout = 0;
            break;
            case 2:
            m_charRotationList = multiTapUpperKeys;
            m_multiTapTimeout = 1000;
            break;
            case 1:
            m_charRotationList = multiTapLowerKeys;
            m_multiTapTimeout = 1000;
            break;
            case 3:
            m_charRotationList = multiTapLowerKeys;
            m_multiTapTimeout = 1000;
            break;
            case 4:
            m_charRotationList = multiTapUpperKeys;
            m_multiTapTimeout = 1000;
            break;
        }
    }

    public TextEntry( int maxCharsAllowed, int constraints, boolean encrypted, boolean useStaticString) {
        this( maxCharsAllowed, constraints, encrypted, useStaticString, "");  
    }
    
    // for debugging
    public String toString()
    {
        StringBuffer tr = new StringBuffer();
           tr.append("mTextEntry = ").append(this.mTextEntry);
           tr.append("\nm_useStaticString = ").append(this.m_useStaticString);
           tr.append("\nm_textEntryStatic = ").append(m_textEntryStatic);
           tr.append("\nm_nextCharIndex = ").append(this.m_nextCharIndex);
           tr.append("\nm_maxCharsAllowed = ").append(this.m_maxCharsAllowed);
           tr.append("\nm_constraints = ").append(this.m_constraints);
           tr.append("\nm_encrypted = ").append(this.m_encrypted);
           tr.append("\nm_charRotationList[0] = ").append(this.m_charRotationList[0]);
           tr.append("\nm_multiTapTimeout = ").append(this.m_multiTapTimeout);
           tr.append("\nm_lastKey = ").append(this.m_lastKey);
           tr.append("\nm_lastKeyStartTime = ").append(this.m_lastKeyStartTime);
           tr.append("\nm_lastKeyRotationIndex = ").append(this.m_lastKeyRotationIndex);
           tr.append("\nm_cursorOn = ").append(this.m_cursorOn);
           tr.append("\nm_lastCharEndX = ").append(this.m_lastCharEndX);
           tr.append("\nm_lastMaxWidth = ").append(this.m_lastMaxWidth);
        return tr.toString();
    }

    /**
     * Leading and trailing spaces are trimmed. If encryption throws, the error is reported and null
     * is returned, so the plain text of an encrypted entry is never sent.
     */
    public String getTextToTransmit() {
        if (m_encrypted) {
            try {
                return GCrypt.encryptFixed(mTextEntry.trim());
            } catch( Exception e ) {
                JukeBox.m_this.handleException(e,"GTextEntry.getTextToTransmit");
                return null;
            }
        }
        return mTextEntry.trim();
    }

    /**
     * Puts the cursor at the end and drops any pending multi-tap. The width limit stays
     * effectively open until the next paint().
     */
    public void setText( String newText ) {
        this.mTextEntry = newText;

        this.m_nextCharIndex = mTextEntry.length();
        this.m_lastKey = 0;
        this.m_lastKeyStartTime = 0;
        this.m_lastKeyRotationIndex = 0;
        this.m_cursorOn = true;
        this.m_lastCharEndX = 0;
        this.m_lastMaxWidth = 5000; // large value until paint() sets the real limit
    }

    /**
     * The box allows twice charWidth per permitted character, capped at the available width. For
     * example, charWidth 6 and 10 characters give 120, so with 100 available the result is 100.
     */
    public int maxWidthFor( final int availableWidth, final int charWidth ) {
        return (charWidth * m_maxCharsAllowed * 2 < availableWidth) ? charWidth * m_maxCharsAllowed * 2 : availableWidth;
    }

    public void paint(Graphics g, boolean isFocused, int x, int y, int maxWidth, int height, int charWidth, int borderColor, int cursorColor) {
        int alternateCursorIndex = -1;
        if (isFocused) {
            long currentTime = System.currentTimeMillis();
            // A pending character that has timed out is committed first, so the cursor is drawn in
            // its current place.
            advanceOnTimeout( currentTime, m_lastKey );
            m_cursorOn = !m_cursorOn;

            // Within the multi-tap timeout, the pending character is drawn highlighted: a filled
            // box in the border colour with the character in the cursor colour.
            if (currentTime - m_lastKeyStartTime < m_multiTapTimeout) {
                alternateCursorIndex = m_nextCharIndex;
            }
        }
        // The cursor line appears only on alternate paints, which makes it blink.
        boolean drawUnlitCursor = isFocused && m_cursorOn;

        int savedColor = g.getColor();

        g.setColor( borderColor );
        g.drawRect(x, y, ((charWidth * m_maxCharsAllowed * 2 < maxWidth) ? charWidth * m_maxCharsAllowed * 2 : maxWidth) - 1, height - 1);

        // Text starts one charWidth inside the box.
        int drawX = x + charWidth;
        Font font = g.getFont();
        for (int i = 0; i < mTextEntry.length(); i++) {
            if (drawUnlitCursor && i == m_nextCharIndex) {
                g.drawLine(drawX, y + 1, drawX, y + height - 1);
            }

            char currentCharacter = mTextEntry.charAt( i );
            int characterWidth = font.charWidth( currentCharacter );
            if (alternateCursorIndex == i) {
                g.fillRect(drawX, y, characterWidth, font.getHeight());
                g.setColor( cursorColor );
                g.drawChar( currentCharacter, drawX, y, Graphics.TOP | Graphics.LEFT );
                g.setColor( borderColor );
            } else {
                g.drawChar( currentCharacter, drawX, y, Graphics.TOP | Graphics.LEFT );
            }

            drawX += characterWidth;
        }
        // A cursor at the end of the text is drawn after the loop, since the loop never reaches
        // that index.
        if (drawUnlitCursor && m_nextCharIndex == mTextEntry.length()) {
            g.drawLine(drawX, y + 1, drawX, y + height - 1);
        }

        g.setColor(savedColor);

        // These two values feed the fit test in insertChar(); the limit subtracts the left
        // padding.
        m_lastCharEndX = drawX - x;
        m_lastMaxWidth = maxWidth - charWidth;
    }

    public boolean handleKey(Canvas canvas, int keyCode) {
        long currentTime = System.currentTimeMillis();
        // Called with the new key, so a pending character is committed when a different key is
        // pressed or its timeout has passed.
        advanceOnTimeout(currentTime, keyCode);

        // On the Intent platform the key code is the typed character itself
        if (DeviceInfo.isIntentPlatform() == true){
            return handleKeyFallback(canvas, keyCode);
        } else if ('0' <= keyCode && keyCode <= '9') {
            // Pressing the same key again overwrites the pending character with the next one in
            // the list. For example, "abc2" pressed within 1000 ms gives a, b, c, 2 and then a
            // again.
            if (keyCode == m_lastKey) {
                m_lastKeyRotationIndex = (m_lastKeyRotationIndex + 1) % m_charRotationList[keyCode - '0'].length();
                boolean result = insertChar( m_charRotationList[keyCode - '0'].charAt(m_lastKeyRotationIndex), m_nextCharIndex, true );
                m_lastKeyStartTime = currentTime;
                return result;
            } else {
                // A new digit inserts its first character as pending; on the digit-only list, the
                // next key or paint commits it.
                if (insertChar( m_charRotationList[keyCode - '0'].charAt(0), m_nextCharIndex, false) == false) {
                    resetMultiTap();
                    return false;
                }
                m_lastKey = keyCode;
                m_lastKeyStartTime = currentTime;
                m_lastKeyRotationIndex = 0;
                return true;
            }
        } else if ((m_constraints == 1 || m_constraints == 2) && keyCode == Canvas.KEY_POUND) {
            resetMultiTap();
            if (insertChar(' ', m_nextCharIndex, false) == false) {
                return false;
            }
            m_nextCharIndex++;
            return true;
        } else {
            resetMultiTap();
            switch( canvas.getGameAction(keyCode) ) {
                case Canvas.FIRE: {
                    break;
                }

                case Canvas.LEFT: {
                    m_nextCharIndex = (m_nextCharIndex < 1) ? 0 : m_nextCharIndex - 1;
                    break;
                }

                case Canvas.RIGHT: {
                    m_nextCharIndex = (m_nextCharIndex >= mTextEntry.length()) ? mTextEntry.length() : m_nextCharIndex + 1;
                    break;
                }

                default: {
                    break;
                }
            }
            return true;
        }
    }

    /**
     * The key code is taken as the character itself. Code 8 deletes, digits are accepted only in
     * mode 0, other modes accept whatever CharClass allows, and code 32 inserts a space.
     */
    private boolean handleKeyFallback(Canvas canvas, int keyCode){
    	System.out.println("keyCode= " + keyCode + " alpha= " + (char)keyCode);
    	
        // backspace
        if (keyCode==8) {
            return backspace();
        }
        
        char theChar = (char)keyCode;
    	
        if ( (m_constraints == 0 && Character.isDigit( theChar ) ) ) {
            if (insertChar(theChar, m_nextCharIndex, false) == false) {
                resetMultiTap();
                return false;
            }
            m_nextCharIndex++;
            return true;
        } else if( m_constraints != 0
                   && CharClass.isAllowed(theChar) ){
            if (insertChar(theChar, m_nextCharIndex, false) == false) {
                resetMultiTap();
                return false;
            }
            m_nextCharIndex++;
            return true;
        } else if (keyCode==32) {
            resetMultiTap();
            if (insertChar(' ', m_nextCharIndex, false) == false) {
                return false;
            }
            m_nextCharIndex++;
            return true;
        } else {
            resetMultiTap();
            switch( canvas.getGameAction(keyCode) ) {
                case Canvas.FIRE: {
                    break;
                }

                case Canvas.LEFT: {
                    m_nextCharIndex = (m_nextCharIndex < 1) ? 0 : m_nextCharIndex - 1;
                    break;
                }

                case Canvas.RIGHT: {
                    m_nextCharIndex = (m_nextCharIndex >= mTextEntry.length()) ? mTextEntry.length() : m_nextCharIndex + 1;
                    break;
                }

                default: {
                    break;
                }
            }
            return true;
        }
    }

    public boolean backspace() {
        // Key code 0 is not a digit, so a pending character is committed first, and backspace then
        // deletes the character just typed. Returns false when the cursor is already at the start.
        advanceOnTimeout( System.currentTimeMillis(), 0 );
        if (m_nextCharIndex < 1) {
            return false;
        }

        mTextEntry = mTextEntry.substring(0, m_nextCharIndex - 1) + mTextEntry.substring( m_nextCharIndex );
        if (m_useStaticString == true) {
            m_textEntryStatic = mTextEntry;
        }
        m_nextCharIndex--;
        resetMultiTap();
        return true;
    }

    private void advanceOnTimeout( final long currentTime, final int keyCode ) {
        // Commits a pending character by moving the cursor past it. Example: '2' pressed at time
        // 0, then paint at 1200 with a 1000 ms timeout, advances the cursor. Pressing '1' twice
        // gives "11", because single-choice keys commit immediately.
        if (m_lastKey > 0 // active key?
            && (!('0' <= keyCode && keyCode <= '9' && m_charRotationList[keyCode - '0'].length()  > 1) // key with only one possible char?
                || currentTime - m_lastKeyStartTime >= m_multiTapTimeout // did we wait too long?
                || keyCode != m_lastKey)) { // did we toggle to another key?
            m_nextCharIndex++;
            resetMultiTap();
        }
    }

    private boolean insertChar( final char theChar, final int position, final boolean overwrite ) {
        // Rejects positions beyond the text or the character limit. A plain insert is also
        // rejected when the text is full or the character would overrun the width recorded by
        // paint().
        if (!(0 <= position && position < m_maxCharsAllowed && position <= mTextEntry.length())) {
            return false;
        }
        if (!overwrite && mTextEntry.length() + 1 > m_maxCharsAllowed) {
            return false;
        }

        int charWidth;
        if ((charWidth = ScreenBase.font.charWidth(theChar)) + m_lastCharEndX > m_lastMaxWidth) {
            return false;
        }

        // An overwrite at 1 in "ab" with 'c' gives "ac"; an insert at 1 with 'x' gives "axb".
        String newString = mTextEntry.substring(0, position) + String.valueOf( theChar );
        if (overwrite && position + 1 < mTextEntry.length()) {
            mTextEntry = newString + mTextEntry.substring(position + 1);
        } else if (!overwrite && position < mTextEntry.length()) {
            mTextEntry = newString + mTextEntry.substring(position );
        } else {
            mTextEntry = newString;
        }
        if (m_useStaticString == true) {
            m_textEntryStatic = mTextEntry;
        }
        
        return true;
    }

    /**
     * Clears the pending state without moving the cursor; callers that need the character kept
     * advance the cursor first.
     */
    private void resetMultiTap() {
        m_lastKey = 0;
        m_lastKeyStartTime = 0;
        m_lastKeyRotationIndex = 0;
    }
}
