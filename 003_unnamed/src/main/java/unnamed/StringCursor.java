/*
 * A view onto a shared string that narrows the range [start, end) without copying characters.
 * copy, slice and head build new views over the same text. Every search returns a position counted
 * from start, or -1. assign makes one cursor take over another's text and range.
 */
package unnamed;

/**
 * A range [start, end) of a string. Search results are positions relative to start.
 */
public final class StringCursor {
    public String text;
    public int start;
    public int end;

    public StringCursor(String text) {
        this.text = text;
        this.start = 0;
        this.end = text.length();
    }

    /**
     * Keeps 0 <= start <= end within the text; slice and head clamp their bounds before calling
     * this.
     */
    private StringCursor(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }

    /**
     * Only a String can compare equal, never another StringCursor. The length and the first
     * character are checked before the substring is built.
     */
    public final boolean equals(Object other) {
        if (!(other instanceof String)) {
            return false;
        }
        String otherText = (String) other;
        if ((otherText.length() != this.end - this.start) || (otherText.length() > 0 && otherText.charAt(0) != this.text.charAt(this.start))) {
            return false;
        }
        return remainingText().equals(other);
    }

    public final StringCursor copy() {
        return new StringCursor(this.text, this.start, this.end);
    }

    public final String remainingText() {
        return new String(this.text.substring(this.start, this.end));
    }

    public final boolean isAtEnd() {
        // True when the range is empty.
        return end - start <= 0;
    }

    /**
     * Scans every start position; the inner loop stops early when the pattern would run past end.
     * An empty pattern gives -1. Example: text "abcabc" with start 3 and end 6 finds "bc" at 4 and
     * returns 1.
     */
    public final int indexOf(String pattern) {
        int i = -1;
        if (pattern.length() > 0) {
            int k;
            int m;
            for (k = this.start; k < this.end; k++) {
                int j = 0;
                for (m = 0; (m < pattern.length()) && (k + pattern.length() <= this.end) &&
                            (this.text.charAt(k + m) == pattern.charAt(m)); m++) {
                    j++;
                }
                if (j == pattern.length()) {
                    i = k - this.start;
                    break;
                }
            }
        }

        return i;
    }

    /**
     * i holds the absolute position until it is converted to one counted from start.
     */
    public final int indexOf(char ch) {
        int i = -1;
        for (int j = this.start; j < this.end; j++) {
            if (this.text.charAt(j) == ch) {
                i = j;
                break;
            }
        }
        int sign;
        if ((i >= 0) && (i < end)) {
            sign = i - this.start;
        }
        else {
            sign = -1;
        }
        return sign;
    }

    /**
     * The scan begins offset characters after start, but the result is still counted from start.
     */
    public final int indexOf(char ch, int offset) {
        int i = -1;
        for (int j = this.start + offset; j < this.end; j++) {
            if (this.text.charAt(j) == ch) {
                i = j;
                break;
            }
        }
        int sign;
        if ((i >= 0) && (i < end)) {
            sign = i - this.start;
        }
        else {
            sign = -1;
        }
        return sign;
    }

    /**
     * Uses String.indexOf and rejects a match that ends past end. Unlike indexOf(String), an empty
     * pattern returns offset whenever start + offset < end. An offset at or past the range gives
     * -1.
     */
    public final int indexOf(String pattern, int offset) {
        int i = -1;
        if (this.start + offset < this.end) {
            int j;
            if (((j = this.text.indexOf(pattern, this.start + offset)) >= 0) && (j + pattern.length() <= this.end)) {
                i = j - this.start;
            }
            else {
                i = -1;
            }
        }

        return i;
    }

    /**
     * from is clamped to [0, length] and to is clamped to length, with a negative to meaning the
     * end. If from passes to, the range collapses to empty at to. Example with start 2 and end 10:
     * slice(3, 20) gives [5, 10) and slice(6, 4) gives [6, 6).
     */
    public final StringCursor slice(int from, int to) {
        if (from < 0) {
            from = 0;
        }
        int j;
        if (this.start + from > this.end) {
            j = this.end;
        }
        else {
            j = this.start + from;
        }
        if (to < 0) {
            to = this.end - this.start;
        }
        int k;
        if (to > this.end - this.start) {
            k = this.end;
        }
        else {
            k = this.start + to;
        }
        if (j > k) {
            j = k;
        }
        return new StringCursor(this.text, j, k);
    }

    /**
     * Drops the first from characters and keeps end, the same as slice(from, -1).
     */
    public final StringCursor head(int from) {
        if (from < 0) {
            from = 0;
        }
        int j;
        if (this.start + from > this.end) {
            j = this.end;
        }
        else {
            j = this.start + from;
        }
        int k = this.end;
        if (j > k) {
            j = k;
        }
        return new StringCursor(this.text, j, k);
    }

    /**
     * Overwrites all three fields; the text reference is shared, not copied.
     */
    public final void assign(StringCursor other) {
        this.text = other.text;
        this.start = other.start;
        this.end = other.end;
    }
}
