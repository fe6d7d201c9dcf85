package unnamed;

import javax.microedition.lcdui.Graphics;

/** The genres tab of a playlist: a Navigator that remembers its position after each paint. */
public final class GenresView extends Navigator {
    public GenresView(final String url, final Catalog catalog) throws Exception {
        super(url, catalog);
    }

    public final void paint(final Graphics g) {
        super.paint(g);
        PlaylistState.genresPainted(super.selectedIndex, super.windowStartY);
    }
}
