package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Text-entry field that builds its text from keypad presses using multi-tap. Repeated presses of
 * the same letter key within one second cycle through that key's characters, and any other press
 * inserts at the caret. A PTX value of PHONE switches to digit-only input capped at ten
 * characters, and TX replaces the text. Left and right move the caret. While the field is focused
 * and holds text, Delete takes Back's soft key and removes the character before the caret.
 * getText returns the text with a few reserved characters escaped.
 */
public final class DeleteHandler extends GridMenu {

    private boolean phone = false;
    private String text = "";
    private int caret = 0;

    public int lastKey = -1;
    public int cycle = 0;
    public long lastKeyTime = 0;

    // characters per key, indexed by key number; index 10 is the pound key's space
    public String[] keyChars = {"0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", " "};

    public void onCommand(String id, String value) {
        if (id.equals("PTX")) {
            phone = value.equals("PHONE");
            if (phone) {
                keyChars = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", " "};
            }
        } else if (id.equals("TX")) {
            text = value;
            caret = text.length();
        }
    }

    public final boolean onKey(int keyCode) {
        int key = -1;
        boolean handled = false;

        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            key = keyCode - Canvas.KEY_NUM0;
        } else if (keyCode == Canvas.KEY_POUND) {
            key = 10;
        } else if (keyCode == Canvas.KEY_STAR) {
            key = 11;
        }
        if (caret > text.length()) {
            caret = text.length();
        }

        if (key >= 0 && !(phone && (9 < text.length() || 10 == key))) {
            long delta = System.currentTimeMillis() - lastKeyTime;
            handled = true;
            if (key == 11) {
                // star ends a letter cycle without inserting
                lastKeyTime = 0;
                lastKey = key;
                cycle = 0;
            } else if (key == lastKey && 1000 > delta && 1 < keyChars[key].length()) {
                // the same letter key within a second replaces the character before the caret
                cycle++;
                text = text.substring(0, caret - 1) + keyChars[key].charAt(cycle % keyChars[key].length()) + text.substring(caret);
                lastKeyTime = System.currentTimeMillis();
            } else {
                lastKey = key;
                lastKeyTime = System.currentTimeMillis();
                cycle = 0;
                text = text.substring(0, caret) + keyChars[key].charAt(0) + text.substring(caret);
                ++caret;
            }
        }

        if (!handled) {
            switch (MainCanvas.mapKey(keyCode)) {
                case Canvas.LEFT:
                    if (0 < caret) {
                        --caret;
                        handled = true;
                    }
                    break;
                case Canvas.RIGHT:
                    if (caret < text.length()) {
                        ++caret;
                        handled = true;
                    }
                    break;
            }
        }
        if (!handled) {
            handled = super.onKey(keyCode);
        }
        updateSoftKeys();
        return handled;
    }

    public final boolean confirmDelete() {
        if (caret == 0) {
            return false;
        }
        text = text.substring(0, caret - 1) + text.substring(caret);
        --caret;
        updateSoftKeys();
        return true;
    }

    // simple URL encoding for certain chars
    public final String getText() {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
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
                    out.append(c);
                    break;
            }
        }
        return out.toString();
    }

    // Delete replaces Back as the left soft key while the field is focused and holds text
    private void updateSoftKeys() {
        if (text.equals("") || !focused) {
            MainCanvas.clearSoftKey(MainCanvas.deleteCommand);
            MainCanvas.setSoftKey(MainCanvas.backCommand);
        } else {
            MainCanvas.clearSoftKey(MainCanvas.backCommand);
            MainCanvas.setSoftKey(MainCanvas.deleteCommand);
        }
        requestRepaint(true);
    }

    public final boolean setSelected2(boolean select) {
        boolean didFocus = false;
        if (selectable) {
            didFocus = true;
            focused = select;
        }
        MainCanvas.deleteHandler = select ? this : null;
        updateSoftKeys();
        return didFocus;
    }

    public final void paintSelf(Graphics g) {
        int setX = x + offsetX + 5;
        int setY = y + offsetY + 2;
        Font font = MainCanvas.whiteStyle;
        // the slice of text that fits, ending at the caret when the whole text does not fit
        int start = 0;
        while (start < caret && font.stringWidth(text.substring(start, caret)) > width - 10) {
            start++;
        }
        int end = caret;
        while (end < text.length() && font.stringWidth(text.substring(start, end + 1)) <= width - 10) {
            end++;
        }
        String line = text.substring(start, end);
        int caretX = font.stringWidth(text.substring(start, caret));

        g.setColor(0xffffff);
        g.fillRect(x + offsetX, y + offsetY, width, height);
        if (focused) {
            g.setColor(0xffff00);
            g.drawRect(x + offsetX, y + offsetY, width - 1, height - 1);
            MainCanvas.blackStyle.drawString(g, line, setX, setY, Graphics.TOP | Graphics.LEFT);
            g.setColor(0x000000);
            g.drawLine(setX + caretX, setY, setX + caretX, setY + height - 6);
        } else {
            MainCanvas.darkGrayStyle.drawString(g, line, setX, setY, Graphics.TOP | Graphics.LEFT);
        }
        dirty = false;
    }
}
