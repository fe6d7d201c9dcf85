package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The artists tab of a playlist: a Navigator that remembers its position after each paint.
 */
public final class PaintingCanvas extends Navigator {
    public PaintingCanvas(final String url, final Catalog catalog)
            throws Exception {
        super(url, catalog);
    }

    public final void paint(final Graphics g) {
        super.paint(g);
        PlaylistState.artistsPainted(super.selectedIndex, super.windowStartY);
    }

    public final void keyRepeated(final int keyCode) {
        super.keyRepeated(keyCode);
    }

    public final void keyPressed(final int keyCode) {
        super.keyPressed(keyCode);
    }
}
