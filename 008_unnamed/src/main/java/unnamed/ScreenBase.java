package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas the screens are drawn on: fonts, colours, background, header bands, labels with the
 * catalog markup, progress bar and its command menu. Shown as it is, it is the wait screen.
 */
public class ScreenBase extends Canvas implements CommandListener, PauseApplication {
    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static int backgroundColor = 0xFFFFFF;
    public static int accentColor = 0x1F3F7F;
    private static final Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public final CommandMenu menu;
    public String waitMessage = "";
    private boolean busy = false;

    public ScreenBase() {
        this.menu = new CommandMenu(this);
    }

    public static void drawBackground(final Graphics g, final int w, final int h) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, w, h);
    }

    /** Draws the bottom band of the given height and returns its top. */
    public static int drawHeader(final Graphics g, final int w, final int h, final int headerH, final int color) {
        final int y = h - headerH;
        g.setColor(color);
        g.fillRect(0, y, w, headerH);
        g.setColor(0);
        return y;
    }

    /** The picture scaled to w x h; the cached one is reused when it already has that size. */
    public static Image fitImage(final Image cached, final Image src, final int w, final int h) {
        if (cached != null && cached.getWidth() == w && cached.getHeight() == h) {
            return cached;
        }
        if (w <= 0 || h <= 0) {
            return cached;
        }
        if (src == null) {
            return Image.createImage(w, h);
        }
        final int sw = src.getWidth(), sh = src.getHeight();
        final int[] in = new int[sw * sh];
        src.getRGB(in, 0, sw, 0, 0, sw, sh);
        final int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = in[(y * sh / h) * sw + x * sw / w];
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }

    public static void drawImage(final Graphics g, final int x, final int y, final Image img) {
        if (img != null) {
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** The resource picture, or null when it cannot be read. */
    public static Image loadImage(final String resource) {
        try {
            return Image.createImage(resource);
        } catch (final Exception e) {
            System.out.println("ScreenBase.loadImage " + resource + " " + e);
            return null;
        }
    }

    /** Draws a title band at the top and returns the y below it. */
    public int drawTitle(final Graphics g, final String title, final int x, final int y, final int w, final int flags) {
        final int h = titleFont.getHeight() + 4;
        g.setColor(accentColor);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFFFFF);
        g.setFont(titleFont);
        g.drawString(plain(title), x + w / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0);
        return y + h;
    }

    /** Draws a label (markup \B..\b bold, \R<col> columns) over at most maxLines lines; returns the y below it. */
    public int drawLabel(final Graphics g, final String label, final int x, final int y, final int w, final int maxLines) {
        final Font f = label.indexOf("\\B") != -1 ? boldFont : font;
        g.setFont(f);
        g.setColor(0);
        String rest = plain(label);
        int line = 0, yy = y;
        while (rest.length() > 0 && line < maxLines) {
            int n = rest.length();
            while (n > 1 && f.stringWidth(rest.substring(0, n)) > w - x) {
                n--;
            }
            if (n < rest.length() && line < maxLines - 1) {
                final int space = rest.lastIndexOf(' ', n);
                if (space > 0) {
                    n = space + 1;
                }
            }
            g.drawString(rest.substring(0, n).trim(), x, yy, Graphics.TOP | Graphics.LEFT);
            rest = rest.substring(n);
            yy += f.getHeight();
            line++;
        }
        return yy == y ? y + f.getHeight() : yy;
    }

    /** Draws a status line; a marquee scrolls when it is wider than the screen. */
    public void drawStatus(final Graphics g, final String text, final int x, final int y, final int w, final boolean marquee) {
        g.setFont(font);
        g.setColor(0);
        final String s = plain(text);
        int dx = 0;
        final int tw = font.stringWidth(s);
        if (marquee && tw > w - x) {
            dx = (int) ((System.currentTimeMillis() / 50) % (tw + w)) - w + x;
            repaint();
        }
        g.setClip(x, y, w - x, font.getHeight());
        g.drawString(s, x - dx, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /** Draws a progress bar filled with a gradient up to percent, with the label on it. */
    public void drawProgress(final Graphics g, final int x, final int y, final int w, final int h, final int percent,
            final String label, final int[] colors, final int[] stops) {
        final int filled = w * percent / 100;
        for (int i = 0; i < filled; i++) {
            g.setColor(gradient(colors, stops, i * 100 / w));
            g.drawLine(x + i, y, x + i, y + h - 1);
        }
        g.setColor(0);
        g.drawRect(x, y, w - 1, h - 1);
        g.setFont(font);
        g.drawString(label + " " + percent + "%", x + w / 2, y + (h - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
    }

    private static int gradient(final int[] colors, final int[] stops, final int pos) {
        int i = 0;
        while (i < stops.length - 2 && pos > stops[i + 1]) {
            i++;
        }
        final int span = Math.max(1, stops[i + 1] - stops[i]);
        final int t = Math.min(span, Math.max(0, pos - stops[i]));
        int c = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            final int a = (colors[i] >> shift) & 0xFF, b = (colors[i + 1] >> shift) & 0xFF;
            c |= (a + (b - a) * t / span) << shift;
        }
        return c;
    }

    /** The label text without its markup. */
    public static String plain(final String label) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < label.length(); i++) {
            final char c = label.charAt(i);
            if (c == '\\' && i + 1 < label.length()) {
                final char m = label.charAt(++i);
                if (m == 'R') {
                    // column start: the column code runs to the next space
                    final int sp = label.indexOf(' ', i);
                    i = sp == -1 ? label.length() : sp;
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                } else if (m != 'B' && m != 'b' && m != 'r') {
                    sb.append(c).append(m);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void layout() {
        repaint();
    }

    public void setBusy(final boolean busy) {
        this.busy = busy;
        repaint();
    }

    protected void paint(final Graphics g) {
        drawBackground(g, getWidth(), getHeight());
        final int y = drawTitle(g, Strings.instance.getWaitMessage(), 0, 0, getWidth(), 0);
        drawLabel(g, busy ? waitMessage + " ..." : waitMessage, 5, y + 5, getWidth() - 5, 3);
    }

    public void commandAction(final Command c, final Displayable d) {
    }

    public void pauseApplication() {
    }
}
