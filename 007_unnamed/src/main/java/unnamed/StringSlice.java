/*
 * A view of part of a string, from start (inclusive) to end (exclusive), so parsers can narrow and
 * search text without copying until asString is called. The search methods scan only within those
 * bounds and return positions relative to start, or -1. subSlice and sliceFrom clamp their
 * arguments and build new views on the same text, while assign rebinds this view in place.
 */
package unnamed;

public final class StringSlice {
    public String text;
    public int start;
    public int end;

    public StringSlice(String text) {
        this.text = text;
        this.start = 0;
        this.end = text.length();
    }

    private StringSlice(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public final boolean equals(Object obj) {
        String val = (String)obj;
        // obj must be a String, or the cast throws ClassCastException. The length and first
        // character are checked first to reject mismatches before a substring is built.
        return val.length() == this.end - this.start && val.charAt(0) == this.text.charAt(this.start) && this.asString().equals(obj);
    }

    public final StringSlice copy() {
        return new StringSlice(this.text, this.start, this.end);
    }

    public final String asString() {
        return new String(this.text.substring(this.start, this.end));
    }

    public final boolean isEmpty() {
        return (this.end - this.start > 0) ? false : true;
    }

    public final int indexOf(String token) {
        int index = -1;
        int count;

        if (token.length() > 0) {
            for (int i = this.start; i < this.end; i++) {
                count = 0;
                // The bound check stops matching when fewer than token.length() characters remain
                // before end, so a match never runs past the slice. Example: token "cd" in a slice
                // reading "abcd" is found at relative index 2.
                for (int j = 0; j < token.length() && i + token.length() <= this.end; j++) {
                    if (this.text.charAt(i + j) == token.charAt(j)) {
                        count++;
                    } else {
                        break;
                    }
                }
                if (count == token.length()) {
                    index = i - this.start;
                    break;
                }
            }
        }
        return index;
    }

    public final int indexOf(char val) {
        int index = -1;
        for (int i = this.start; i < this.end; i++) {
            if (this.text.charAt(i) == val) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < this.end) {
            index -= this.start;
        } else {
            index = -1;
        }
        return index;
    }

    public final int indexOf(char val, int from) {
        int index = -1;
        // from is counted from start, and the returned index is also relative to start.
        for (int i = this.start + from; i < this.end; i++) {
            if (this.text.charAt(i) == val) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < this.end) {
            index -= this.start;
        } else {
            index = -1;
        }
        return index;
    }

    public final int indexOf(String token, int from) {
        int index = -1;
        if (this.start + from < this.end) {
            // String.indexOf searches the whole text, and only the match's starting position is
            // checked against end, so the token may extend past the slice.
            index = this.text.indexOf(token, this.start + from);
            if (index >= 0 && index < this.end) {
                index -= this.start;
            } else {
                index = -1;
            }
        }
        return index;
    }

    /**
     * Both arguments are offsets from start, and n marks the end rather than a length. On a slice
     * covering 5..15, subSlice(2, 3) covers 7..8 and subSlice(2, -1) covers 7..15; if the start
     * lands past the end, the result is empty.
     */
    public final StringSlice subSlice(int from, int n) {
        if (from < 0) {
            from = this.start;
        }
        if (this.start + from > this.end) {
            from = this.end - this.start;
        } else {
            from += this.start;
        }
        if (n < 0) {
            n = this.end - this.start;
        }
        if (n > this.end - this.start) {
            n = this.end;
        } else {
            n += this.start;
        }
        int start = from;
        int end = n;
        if (start > end) {
            start = end;
        }
        return new StringSlice(this.text, start, end);
    }

    /**
     * Keeps the same end and moves the start forward: on a slice covering 5..15, sliceFrom(3)
     * covers 8..15.
     */
    public final StringSlice sliceFrom(int _n) {
        int n = _n;
        if (_n < 0) {
            n = this.start;
        }
        if (this.start + n > this.end) {
            n = this.end - this.start;
        } else {
            n += this.start;
        }
        int end = this.end;
        if (n > end) {
            n = end;
        }
        return new StringSlice(this.text, n, end);
    }

    /**
     * Copies the bounds and shares the same text reference, so no characters are copied.
     */
    public final void assign(StringSlice that) {
        this.text = that.text;
        this.start = that.start;
        this.end = that.end;
    }
}
