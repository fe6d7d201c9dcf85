package unnamed;

public final class TagParser {
    /** Extracts the text between the first '<' and the following '>' and moves the cursor past the '>'. */
    public static String readTagText(StringCursor cursor) {
        String result;
        int openPos = cursor.indexOf('<');
        int closePos = cursor.indexOf('>', openPos);
        if (openPos >= 0 && closePos >= 0) {
            result = cursor.slice(openPos + 1, closePos).remainingText();
            cursor.assign(cursor.head(closePos + 1));
            return result;
        }
        return null;
    }

    /**
     * Reads an element, counting nested elements of the same type, and moves
     * the cursor past its closing tag.
     *
     * @param c    the cursor positioned after the opening tag
     * @param type the element's tag name
     * @return a cursor containing the inner text of the element, or null if it is empty
     */
    public static StringCursor readElement(StringCursor c, String type) {
        StringCursor sl;
        int eidx = 0, sidx = 0, depth = 1;
        while (depth > 0) {
            eidx = c.indexOf(new StringBuffer().append("</").append(type).append(">").toString(), eidx);
            if (sidx >= 0) {
                sidx = c.indexOf(new StringBuffer().append("<").append(type).append(">").toString(), sidx);
            }
            if (sidx < 0 || sidx >= eidx) {
                depth -= 1;
                eidx += 1;
            } else {
                depth += 1;
                sidx += 1;
            }
        }
        if (--eidx < 0) {
            return null;
        }
        sl = c.slice(0, eidx);
        c.assign(c.head(eidx + type.length() + 3));
        return sl;
    }
}
