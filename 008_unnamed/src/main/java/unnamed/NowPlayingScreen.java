/*
 * A Navigator screen that, after each normal paint, passes its selected index and window top to
 * PlaylistState; key handling goes straight to Navigator.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NowPlayingScreen extends Navigator
{
	public NowPlayingScreen(final String url, final Catalog catalog) throws Exception
	{
		super(url, catalog);
	}

	@Override
	public final void paint(final Graphics g)
	{
		super.paint(g);
		PlaylistState.songsPainted(this.selectedIndex, this.windowStartY);
	}

	@Override
	public final void keyRepeated(final int n)
	{
		super.keyRepeated(n);
	}

	@Override
	public final void keyPressed(final int n)
	{
		super.keyPressed(n);
	}
}
