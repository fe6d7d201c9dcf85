/*
 * Bitmap font: byName loads the glyph strip "/<name>.png" (one row, its height the line height)
 * and the metrics "/<name>.mfd" ("x,width|" per character from ' '). Each drawn glyph advances
 * width + 1 pixels, and every measuring method follows the same rule, so layout agrees with
 * drawing. Anchors are the Graphics bits (HCENTER/RIGHT shift left, VCENTER/BOTTOM shift up).
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontStyle {
    public Image image;
    public int lineHeight;
    public int height;
    public int scrollStep;
    /** Row c - ' ' holds {x, width}; stays null when the metrics could not be read. */
    public int[][] glyphMetrics;

    private FontStyle(Image image, String name) {
        this.image = image;
        lineHeight = height = scrollStep = image.getHeight();
        String metrics = null;
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + name + ".mfd"));
            byte[] buf = new byte[32];
            StringBuffer sb = new StringBuffer();
            for (int len = in.read(buf); len != -1; len = in.read(buf)) {
                sb.append(new String(buf, 0, len));
            }
            in.close();
            metrics = sb.toString();
        } catch (Exception e) {
        }
        if (metrics == null) return;
        glyphMetrics = new int[100][2];
        int start = 0, sep, index = 0;
        while ((sep = metrics.indexOf('|', start)) != -1) {
            try {
                String entry = metrics.substring(start, sep);
                int comma = entry.indexOf(',');
                if (index < 100) {
                    glyphMetrics[index][0] = Integer.parseInt(entry.substring(0, comma).trim());
                    glyphMetrics[index][1] = Integer.parseInt(entry.substring(comma + 1).trim());
                }
            } catch (Exception e) {
            }
            index++;
            start = sep + 1;
        }
    }

    /** Returns null when the PNG cannot be read. */
    public static FontStyle byName(String name) {
        try {
            return new FontStyle(Image.createImage("/" + name + ".png"), name);
        } catch (IOException e) {
            return null;
        }
    }

    private int charWidth(char c) {
        try {
            return c < ' ' ? 0 : glyphMetrics[c - ' '][1];
        } catch (Exception e) {
            return 0;
        }
    }

    private void drawChar(Graphics g, char c, int x, int y) {
        int w = charWidth(c);
        if (w > 0) {
            g.drawRegion(image, glyphMetrics[c - ' '][0], 0, w, image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) return;
        if ((anchor & Graphics.HCENTER) != 0) x -= stringWidth(s) / 2;
        else if ((anchor & Graphics.RIGHT) != 0) x -= stringWidth(s);
        if ((anchor & Graphics.BOTTOM) != 0) y -= lineHeight;
        else if ((anchor & Graphics.VCENTER) != 0) y -= lineHeight / 2;
        for (int i = 0; i < s.length(); i++) {
            drawChar(g, s.charAt(i), x, y);
            x += charWidth(s.charAt(i)) + 1;
        }
    }

    public final void draw(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    public final void drawText(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    public final void drawChars(Graphics g, char[] chars, int offset, int count, int x, int y, int anchor) {
        drawString(g, new String(chars, offset, count), x, y, anchor);
    }

    /** Width of count characters from start. */
    public final int measure(String s, int start, int count) {
        int w = 0;
        if (s != null) {
            for (int i = start; i < start + count; i++) {
                w += charWidth(s.charAt(i)) + 1;
            }
        }
        return w;
    }

    public final int measure(String s) {
        return s == null ? 0 : measure(s, 0, s.length());
    }

    public final int measureWidth(String s) {
        return measure(s);
    }

    public final int stringWidth(String s) {
        return measure(s);
    }

    /** Overflow in pixels of s in width w: above 0 means too long. */
    public final int measureLines(String s, int w) {
        return measure(s) - w;
    }

    /** s cut to fit w, ending in "..." (or a space when 8 characters or fewer). */
    public final String wrap(String s, int w) {
        if (measure(s) <= w) return s;
        int len = s.length();
        String suffix = len > 8 ? "..." : " ";
        int sw = measure(suffix);
        while (len > 0 && measure(s, 0, len) + sw > w) len--;
        return s.substring(0, len) + suffix;
    }

    public final String wrapLast(String s, int w) {
        return wrap(s, w);
    }

    /** The longest prefix of s within w, stepped back over spaces at the cut, plus a space. */
    public final String wrapLine(String s, int w) {
        if (measure(s) <= w) return s;
        int len = s.length();
        while (len > 0 && measure(s, 0, len) > w) len--;
        while (len > 0 && s.charAt(len) == ' ') len--;
        return s.substring(0, len) + " ";
    }
}
