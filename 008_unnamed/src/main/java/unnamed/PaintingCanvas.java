package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A Navigator that hands its paint state to the Renderer after each paint.
 */
public final class PaintingCanvas extends Navigator {
    public PaintingCanvas(final String url, final Catalog catalog)
            throws Exception {
        super(url, catalog);
    }

    public final void paint(final Graphics g) {
        super.paint(g);
        PlaylistState.afterPaint(super.selectedIndex, super.windowStartY);
    }

    public final void keyRepeated(final int keyCode) {
        super.keyRepeated(keyCode);
    }

    public final void keyPressed(final int keyCode) {
        super.keyPressed(keyCode);
    }
}
