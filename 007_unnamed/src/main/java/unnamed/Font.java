/*
 * Bitmap font drawn from a single image strip, with each glyph's horizontal position and width
 * read from a text metrics resource of the same name. load fetches "/name.png" and the constructor
 * reads "/name.mfd" into glyphMetrics. Drawing and measuring both index that table by character
 * code minus 32 and add one pixel of spacing after every glyph, so widths from measure match what
 * drawString lays out. fitText and wrapText use measure to cut strings to a pixel width.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Font {
    public Image sheet;
    public int charHeight;
    /**
     * Up to 100 rows of {x, width} for characters from ' ' upward; stays null when the metrics
     * resource could not be read.
     */
    public int[][] glyphMetrics;

    public Font() {
    }

    private Font(Image image, String name) {
        this.sheet = image;
        // Glyph height is the height of the whole sheet image.
        this.charHeight = this.sheet.getHeight();
        String metrics = null;
        try {
            DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).append(".mfd").toString()));
            // Reads the resource in 32-byte chunks until the end of the stream and joins them into
            // one string.
            byte[] buffer = new byte[32];
            int read = dataInputStream.read(buffer);
            StringBuffer stringBuffer = new StringBuffer();
            while (read != -1) {
                stringBuffer.append(new String(buffer, 0, read));
                read = dataInputStream.read(buffer);
            }
            dataInputStream.close();
            metrics = stringBuffer.toString();
        }
        catch (IOException e) {
        }
        // On a read failure glyphMetrics stays null, and charWidth then reports zero for every
        // character.
        if (metrics == null) return;
        this.glyphMetrics = new int[100][2];
        this.parseGlyphs(metrics);
    }

    // Metrics are "x,width|" entries, one per character starting at ' '.
    private void parseGlyphs(String metrics) {
        int separator = 0;
        int start = 0;
        int index = 0;
        // Example: "0,4|4,3|" gives space x 0 and width 4, and '!' x 4 and width 3; any text after
        // the last '|' is ignored.
        while (separator < metrics.length() && (separator = metrics.indexOf("|", start)) != -1) {
            this.parseGlyph(metrics.substring(start, separator), index);
            ++index;
            start = separator + 1;
        }
    }

    /**
     * Malformed entries are skipped silently, leaving that glyph's values at zero; indices of 100
     * or more are not stored.
     */
    private void parseGlyph(String entry, int index) {
        try {
            int comma = entry.indexOf(",");
            String xText = entry.substring(0, comma);
            if (index < 100) {
                this.glyphMetrics[index][0] = Integer.parseInt(xText.trim());
            }
            Integer.parseInt(xText.trim());
            String widthText = entry.substring(comma + 1, entry.length());
            if (index < 100) {
                this.glyphMetrics[index][1] = Integer.parseInt(widthText.trim());
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns null when the PNG is missing.
     */
    public static Font load(String name) {
        Image image = null;
        try {
            image = Image.createImage(new StringBuffer().append("/").append(name).append(".png").toString());
        }
        catch (IOException e) {
            return null;
        }
        if (image == null) return null;
        return new Font(image, name);
    }

    /**
     * Copies the glyph's column of the sheet; a glyph whose x is left of minX is skipped whole
     * rather than clipped.
     */
    private void drawChar(Graphics graphics, char c, int x, int y, int minX) {
        if (x < minX) {
            return;
        }
        graphics.drawRegion(this.sheet, this.charX(c), 0, this.charWidth(c), this.sheet.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Ignores anchor and draws left to right from x. With minX 0, glyphs starting left of the
     * screen are skipped, and any exception ends drawing quietly.
     */
    public final void drawChars(Graphics graphics, char[] chars, int offset, int count, int x, int y, int anchor) {
        try {
            int cursorX = x;
            int index = 0;
            while (index < count) {
                this.drawChar(graphics, chars[index + offset], cursorX, y, 0);
                cursorX += this.charWidth(chars[index + offset]) + 1;
                ++index;
            }
        }
        catch (Exception e) {
            return;
        }
    }

    public final void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        if (null == text) {
            return;
        }
        // Anchor bits follow the Graphics constants: 1 centres and 8 right-aligns horizontally,
        // while 32 lifts the text by the full height and 2 by half.
        if ((anchor & 1) == 1) {
            x -= this.stringWidth(text) / 2;
        } else if ((anchor & 8) == 8) {
            x -= this.stringWidth(text);
        }
        if ((anchor & 32) == 32) {
            y -= this.charHeight;
        } else if ((anchor & 2) == 2) {
            y -= this.charHeight / 2;
        }
        int cursorX = x;
        int index = 0;
        while (index < text.length()) {
            this.drawChar(graphics, text.charAt(index), cursorX, y, x);
            cursorX += this.charWidth(text.charAt(index)) + 1;
            ++index;
        }
    }

    /**
     * Control characters below ' ', and characters with no metrics row, have zero width.
     */
    private int charWidth(char c) {
        try {
            if (c < ' ') {
                return 0;
            }
            return this.glyphMetrics[c - 32][1];
        }
        catch (RuntimeException e) {
            return 0;
        }
    }

    private int charX(char c) {
        if (c < ' ' || this.charWidth(c) == 0) {
            return 0;
        }
        return this.glyphMetrics[c - 32][0];
    }

    public final int measure(String text, int start, int count) {
        int total = 0;
        if (text != null) {
            int index = start;
            while (index < start + count) {
                // Example: glyph widths 4 and 5 give 4+1+5+1 = 11 for a two-character string.
                total += this.charWidth(text.charAt(index)) + 1;
                ++index;
            }
        }
        return total;
    }

    private int measureFrom(String text, int start) {
        if (text != null) return this.measure(text, start, text.length() - start);
        return 0;
    }

    public final int stringWidth(String text) {
        return this.measureFrom(text, 0);
    }

    /**
     * A positive result is how far the text overflows available; zero or less means it fits.
     */
    public final int remainingWidth(String text, int available) {
        return this.measureFrom(text, 0) - available;
    }

    public final String fitText(String text, int maxWidth) {
        if (this.measureFrom(text, 0) <= maxWidth) {
            return text;
        }
        String result;
        int suffixWidth = 0;
        int length = text.length();
        // Strings of eight characters or fewer get a trailing space instead of "...". Characters
        // are removed from the end until prefix plus suffix fits; for example, with maxWidth 40
        // and a 9-pixel "...", the prefix is cut to 31 pixels or less.
        if (length <= 8) {
            suffixWidth = this.stringWidth(" ");
            while (length > 0 && this.measure(text, 0, length) + suffixWidth > maxWidth) {
                --length;
            }
            result = new StringBuffer().append(text.substring(0, length)).append(" ").toString();
        } else {
            suffixWidth = this.stringWidth("...");
            while (length > 0 && this.measure(text, 0, length) + suffixWidth > maxWidth) {
                --length;
            }
            result = new StringBuffer().append(text.substring(0, length)).append("...").toString();
        }
        return result;
    }

    /**
     * Cuts text to the longest prefix within maxWidth, steps back over spaces at the cut and
     * appends one space; text that already fits is returned unchanged.
     */
    public final String wrapText(String text, int maxWidth) {
        if (this.measureFrom(text, 0) <= maxWidth) {
            return text;
        }
        String result = null;
        int length = text.length();
        while (length > 0 && this.measure(text, 0, length) > maxWidth) {
            --length;
        }
        while (length > 0 && text.charAt(length - 1) == ' ') {
            --length;
        }
        result = new StringBuffer().append(text.substring(0, length)).append(" ").toString();
        return result;
    }
}
