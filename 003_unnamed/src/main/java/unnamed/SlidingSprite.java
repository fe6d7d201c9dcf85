/*
 * Draws a base image and, over it, a frame that slides two pixels per paintTree call back and
 * forth inside a clipped window. The three image names come from successive setValue calls. The
 * window and slide range come from a "TX" command.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlidingSprite extends Widget
{
	private String baseImage;

	private String frameA;

	private String frameB;

	/**
	 * Window x, y, width and height, relative to the widget.
	 */
	private int[] posValues;

	private int animRange;

	private int animPos;

	private boolean slidingRight;

	public SlidingSprite()
	{
		posValues = new int[4];

		slidingRight = true;
		animPos = 0;
	}

	/**
	 * Assigns, in call order, the base image, the frame
	 * shown while sliding right and the frame shown while
	 * sliding left.
	 */
	public final void setValue( String value )
	{
		if( null == baseImage )
		{
			baseImage = value;
		}
		else if( null == frameA )
		{
			frameA = value;
		}
		else
		{
			// last to be set
			frameB = value;
		}
	}

	public final void onCommand( String command, String params )
	{
		if( command.equals( "TX" ) )
		{
			// Reads up to four comma-separated ints into posValues and the rest of the text as
			// animRange. For example, "10,5,40,20,8" gives window 10,5,40,20, range 8 and a start
			// position of 2.
			int startIndex = 0;
			int commaIndex = params.indexOf( "," );

			for( int n = 0; n < 4 && 0 <= commaIndex; n++ )
			{
				posValues[n] = Integer.parseInt( params.substring( startIndex,
						commaIndex ) );

				startIndex = commaIndex + 1;
				commaIndex = params.indexOf( "," , startIndex );
			}

			animRange = Integer.parseInt( params.substring( startIndex ) );

			animPos = posValues[0] - animRange;
		}
		else
		{
			super.onCommand( command, params );
		}
	}

	/**
	 * Restarts the slide from its leftmost position.
	 */
	public final void reset()
	{
		animPos = posValues[0] - animRange;
	}

	public final boolean paintTree( Graphics g, boolean force )
	{
		Image img = getImage( baseImage );
		if( null != img )
		{
			g.drawImage( img, x + offsetX, y + offsetY,
					Graphics.TOP | Graphics.LEFT );
		}

		// The frame turns left once past the window's right edge (posValues[0] + posValues[2], 50
		// in the example above) and turns right again below the start position.
		if( animPos > posValues[0] + posValues[2] )
		{
			slidingRight = false;
		}
		else if( animPos < posValues[0] - animRange )
		{
			slidingRight = true;
		}

		// The caller's clip is saved and restored afterwards so later painting is not confined to
		// the window.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		
		g.setClip( x + offsetX + posValues[0], 
				   y + offsetY + posValues[1], 
				   posValues[2], posValues[3] );

		Image bm;
		if( slidingRight )
		{
			animPos += 2;
			bm = getImage( frameA );
		}
		else
		{
			animPos -= 2;
			bm = getImage( frameB );
		}

		if( null != bm )
		{
			g.drawImage( bm, x + offsetX + animPos, y + offsetY + posValues[1],
					Graphics.TOP | Graphics.LEFT );
		}
		else
		{
			// Without a frame image, a grey bar is drawn from the window's left edge out to
			// animPos.
			g.setColor( 0x999999 );
			g.fillRect( x + offsetX + posValues[0], y + offsetY + posValues[1],
					animPos - posValues[0], posValues[3] );
		}
	
		g.setClip( cx, cy, cw, ch );

		return force;
	}

	
}
