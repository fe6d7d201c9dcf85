/*
 * Represents the range [start, end) of a String without copying characters until asString is
 * called. Search methods scan only inside the range and return positions relative to start, or -1.
 * slice and sliceFrom build new views on the same text with indexes limited to the range, and copy
 * and setFrom duplicate or overwrite the three fields.
 */
package unnamed;

public final class StringSlice
{

    public String text;
    /**
     * start and end are absolute indexes into text; end is exclusive, so end - start is the slice
     * length.
     */
    public int start;
    public int end;

    public StringSlice(String text)
    {
        this.text = text;
        start = 0;
        end = text.length();
    }

    private StringSlice(String text, int start, int end)
    {
        this.text = text;
        this.start = start;
        this.end = end;

    }

    /**
     * Matches only String arguments, so another StringSlice always gives false. Length and first
     * character are checked before a substring is built for the full comparison.
     */
    public final boolean equals(Object object)
    {
        if (!(object instanceof String))
        {
            return false;
        }
        String string = (String) object;
        if (string.length() == end - start)
        {

            if (string.length() == 0 || string.charAt(0) == text.charAt(start))
            {

                return asString().equals(object);

            }

        }

        return false;

    }

    public final StringSlice copy()
    {

        return new StringSlice(text, start, end);

    }

    public final String asString()
    {

        return new String(text.substring(start, end));

    }

    public final boolean isEmpty()
    {
        if ( (end - start) <= 0)
        {

            return true;

        }

        return false;

    }

    /**
     * Returns the first match relative to start; an empty pattern returns -1. Example: text
     * "abcdef" with start 1 and end 5 ("bcde") and pattern "cd" match at absolute 2, returned as
     * 1.
     */
    public final int indexOf(String string)
    {
        int result = -1;
        int count = 0;
        if (string.length() > 0)
        {
            for (int pos = start; pos < end; ++pos)
            {
                count = 0;
                for (int k = 0; k < string.length(); ++k)
                {

                    // Positions where the pattern would run past end compare nothing, so count
                    // stays 0 and they cannot match.
                    if (pos + string.length() <= end)
                    {

                        if (text.charAt(pos + k) == string.charAt(k))
                        {

                            ++count;

                        }

                        else
                        {
                            break;

                        }

                    }

                }

                if (count == string.length())
                {

                    result = pos - start;

                    return result;

                }

            }

        }

        return result;

    }

    public final int indexOf(char ch)
    {
        int result = -1;
        for (int pos = start; pos < end; ++pos)
        {
            if (text.charAt(pos) == ch)
            {

                // result holds an absolute index here and is made relative to start below.
                result = pos;
                break;

            }

        }

        if ( (result >= 0) && (result < end))
        {

            result -= start;

        }

        else
        {

            result = -1;

        }

        return result;

    }

    public final int indexOf(char ch, int offset)
    {
        int result = -1;
        // offset counts from start, so offset 0 searches the whole slice.
        for (int pos = start + offset; pos < end; ++pos)
        {
            if (text.charAt(pos) == ch)
            {

                result = pos;
                break;

            }

        }

        if ( (result >= 0) && (result < end))
        {

            result -= start;

        }

        else
        {

            result = -1;

        }

        return result;

    }

    /**
     * Delegates to String.indexOf from start + offset and rejects a match that ends beyond end; an
     * offset at or past the slice length gives -1.
     */
    public final int indexOf(String string, int offset)
    {
        int result = -1;
        if (start + offset < end)
        {
            int pos;
            if ( (pos = text.indexOf(string, start + offset)) >= 0 &&
                pos + string.length() <= end)
            {

                result = pos - start;

            }

            else
            {

                result = -1;

            }

        }

        return result;

    }

    /**
     * start and end are relative to this slice and end is exclusive. A negative end means the
     * slice's end, a larger end is limited to it, and a start computed past the end gives an empty
     * slice. Example: on "bcde" (1..5), slice(1, 3) gives absolute 2..4, "cd", and slice(1, -1)
     * gives 2..5, "cde".
     */
    public final StringSlice slice(int start,
                                   int end)
    {

        int _start;
        int _end;

        if (start < 0)
        {
            start = this.start;

        }

        if (this.start + start > this.end)
        {
            _start = this.end - this.start;

        }

        else
        {
            _start = this.start + start;

        }

        if (end < 0)
        {

            end = this.end - this.start;

        }

        if (end > this.end - this.start)
        {

            _end = this.end;

        }

        else
        {

            _end = this.start + end;

        }

        if (_start > _end)
        {

            _start = _end;

        }

        return new StringSlice(text, _start, _end);

    }

    /**
     * Same start rules as slice, with the end kept at this slice's end.
     */
    public final StringSlice sliceFrom(int start)
    {
        int _start;
        if (start < 0)
        {
            start = this.start;

        }

        if (this.start + start > end)
        {
            _start = end - this.start;

        }

        else
        {
            _start = this.start + start;

        }

        int _end = end;
        if (_start > _end)
        {

            _start = _end;

        }

        return new StringSlice(text, _start, _end);

    }

    /**
     * Copies the three fields, so this slice then views the same text as the argument.
     */
    public final void setFrom(StringSlice slice)
    {
        text = slice.text;
        start = slice.start;
        end = slice.end;

    }

}
