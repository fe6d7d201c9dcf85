package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * Scrolling pane component.
 * 
 * Shows its items as a drop-down list, one item
 * per row, while expanded.
 * 
 */
public final class ScrollPanel extends ChildGrid
{
	public boolean expanded; // true while the list is open
	public int maxVisible;
	public int scrollIndex;
	public boolean scrollable;
	public int itemCount;

	// optional font
	public String iconName;
	private FontStyle font;
	public int textOffset;

	// color
	public int fillColor;
	public int highlightColor;

	public ScrollPanel()
	{
		expanded = false;
		maxVisible = -1;
		scrollable = false;
		scrollIndex = 0;
	}

	public final void addChild( FocusableBox child )
	{
		// never add two children on the same row
		appendChild( child );
	}

	/**
	 * Adds a child item, where each child has its
	 * own row. I.e., no y child may share the same
	 * row/col.
	 */
	private void appendChild( FocusableBox child )
	{
		addRow();
		super.addChild( child );
		itemCount++;

		if( maxVisible > 0 )
		{
			scrollable = maxVisible < itemCount;
		}

		// position the child automatically
		// below the top element, one row per item
		child.setPosition( 0, itemCount * height );
	}

	public final void setValue( String s )
	{
		iconName = s;
	}

	private void setExpanded( boolean expand )
	{
		this.expanded = expand;
		repaint( !expand );
	}

	/**
	 * Control containers expand upon receiving focus.
	 */
	public final boolean setFocused( boolean b )
	{
		hasFocus = b;

		if( expanded )
		{
			super.setFocused( b );

			if( false == b )
			{
				// collapse when focus was lost
				setExpanded( false );
			}
			else
			{
				// update visuals
				repaint( false );
			}
		}
		else
		{
			// adjust frame
			if( !b )
			{
				repaint( true );
			}
			else
			{
				repaint( false );
			}
		}

		return true;

	}

	private static int parseColor( String param )
	{
		int z = param.indexOf( "0x" );
		int i = 0;

		if( z < 0 )
		{
			i = Integer.parseInt( param );
		}
		else
		{
			i = Integer.parseInt( param.substring( z + 2 ), 16 );
		}

		if( i < 0 )
		{
			i = 0;
		}

		return i;
	}

	public final void onCommand( String eventId, String param )
	{
		if( eventId.equals( "PDBC" ) )
		{
			fillColor = parseColor( param );
		}
		else if( eventId.equals( "PDHBC" ) )
		{
			highlightColor = parseColor( param );
		}
		else if( eventId.equals( "PDHC" ) )
		{
			accentColor = parseColor( param );
		}
		else if( eventId.equals( "PDMX" ) )
		{
			maxVisible = Integer.parseInt( param );
			scrollable = maxVisible < itemCount;
		}
		else if( eventId.equals( "TX" ) )
		{
			textOffset = Integer.parseInt( param );
		}
		else if( eventId.equals( "FNTNM" ) )
		{
			this.font = MainCanvas.styleByName( param );
		}
	}

	/**
	 * @param drillDown 	flag indicating whether to drill down
	 * 				through child hierarchy
	 * 
	 * @return selected component, or this panel if none is selected
	 */
	public final FocusableBox getSelected( boolean drillDown )
	{
		FocusableBox selfReference = this;

		if( row >= 0 && col >= 0 && null != rows )
		{
			Vector r = (Vector) rows.elementAt( row );

			if( r != null )
			{
				if( false == drillDown )
				{
					selfReference = (FocusableBox)r.elementAt( col );
				}
				else
				{
					ChildGrid child = (ChildGrid) r.elementAt( col );
					if( child != null && expanded )
					{
						selfReference = child.getSelected( true );
					}
				}
			}
		}

		return selfReference;
	}

	/**
	 * Shifts the position of all rows by one row
	 * height. Used to handle scrolling.
	 * 
	 * @param scrollUp
	 * 			determines whether to scroll up.
	 * 
	 * @return false always
	 */
	private boolean shiftRows( boolean scrollUp )
	{
		if( scrollUp )
		{
			// move all rows DOWN by 1 * height
			for( int r = 0; r < rows.size(); r++ )
			{
				Widget rc = getChild( r, 0 );
				int h = rc.y + height;
				rc.setPosition( 0, h );
			}
		}
		else
		{
			// move rows UP, i.e., neg.
			for( int r = 0; r < rows.size(); r++ )
			{
				Widget rc = getChild( r, 0 );

				if( null != rc )
				{
					rc.setPosition( 0, rc.y - height );
				}
			}
		}

		return false;
	}

	public final boolean handleKey( int code )
	{
		boolean ts = false;
		int action = MainCanvas.mapKeyToAction( code );

		if( !expanded )
		{
			switch( action )
			{
				case Canvas.FIRE:
					onSoftKey( code );
					ts = true;
					break;
			}
		}
		else
		{
			switch( action )
			{
				// single step vertical
				case Canvas.UP:
					// handle previously selected item
					if( row > 0 )
					{
						// focus and select non-null elements only
						ChildGrid xs = (ChildGrid)getChild(  row, col );
						if( null != xs )
						{
							xs.setFocused( false );
						}

						row--;

						int s = ((Vector)rows.elementAt( row )).size();
						if( col >= s )
						{
							col = s - 1;
						}

						xs = (ChildGrid)getChild( row, col );
						if( null != xs )
						{
							xs.setFocused( true );
						}

						if( scrollable && scrollIndex == 0 )
						{
							shiftRows( true );
						}
						else
						{
							scrollIndex--;
						}
					}
					else
					{
						if( super.setFocused( false ) )
						{
							hasFocus = true;
						}

						setExpanded( false );
					}

					repaint( false );

					ts = true;
					break;

				case Canvas.DOWN:

					if( row >= 0 && row < rowCount - 1 )
					{
						ChildGrid xs = (ChildGrid)getChild( row, col );
						if( null != xs )
						{
							xs.setFocused( false );
						}

						row++;

						int s = ((Vector)rows.elementAt( row )).size();
						if( col >= s )
						{
							col = s - 1;
						}

						xs = (ChildGrid)getChild( row, col );

						if( null != xs )
						{
							xs.setFocused( true );
						}

						if( scrollable && scrollIndex == maxVisible - 1 )
						{
							shiftRows( false );
						}
						else
						{
							scrollIndex++;
						}
					}

					repaint( false );

					ts = true;
					break;

				case Canvas.FIRE: // fire on soft key
					ChildGrid item = (ChildGrid)getChild( row, col );
					if( null != item )
					{
						// pass the key on to the selected item
						ts = item.handleKey( code );
					}
					break;

				default:
					ts = super.handleKey( code );
					break;
			}
		}

		return ts;
	}

	public final boolean handleKeyUp( int code )
	{
		boolean ts = false;
		int action = MainCanvas.mapKeyToAction( code );

		if( !expanded )
		{
			switch( action )
			{
				// toggle on and set focus to it
				case Canvas.FIRE: // fire on soft key
					setExpanded( true );
					if( super.setFocused( true ) )
					{
						hasFocus = false;
					}

					onSelectKey( code );
					ts = true;
					repaint( true );
					break;
			}
		}
		else
		{
			switch( action )
			{
				case Canvas.FIRE: // fire on soft key
					if( super.setFocused( false ) )
					{
						hasFocus = true;
					}

					setExpanded( false );

					// pass the key on to the selected item
					ChildGrid cg = (ChildGrid)getChild( row, col );
					if( null != cg )
					{
						ts = cg.handleKeyUp( code );
					}
					break;
			}
		}

		return ts;
	}

	public final boolean paintTree( Graphics g, boolean force )
	{
		if( force || needsRepaint )
		{
			int h = 0;
			int y1 = height / 2;

			if( expanded )
			{
				int s = maxVisible > 0 ? maxVisible + 1 : itemCount;
				int n = maxVisible > 0 ? scrollIndex : row;
				h = s * height;

				if( fillColor >= 0 && highlightColor >= 0 )
				{
					// fill views..
					if( n < s - 1 )
					{
						// top section
						g.setColor( fillColor );

						if( extraState > 0 )
						{
							g.fillRoundRect( x + offsetX, y + offsetY + h, width, height, extraState, extraState );
							g.fillRect( x + offsetX, y + offsetY + y1, width, h );
						}
						else
						{
							g.fillRect( x + offsetX, y + offsetY + y1, width, h + y1 );
						}

						// selection
						g.setColor( highlightColor );
						g.fillRect( x + offsetX, y + offsetY + ((n + 1) * height), width, height );

					}
					else
					{
						// bottom section
						g.setColor( fillColor );
						g.fillRect( x + offsetX, y + offsetY + y1, width, h - y1 );

						g.setColor( highlightColor );

						if( extraState > 0 )
						{
							g.fillRoundRect( x + offsetX, y + offsetY + h, width, height, extraState, extraState );
							g.fillRect( x + offsetX, y + offsetY + h, width, y1 );
						}
						else
						{
							g.fillRect( x + offsetX, y + offsetY + h, width, height );
						}
					}
				}

				if( null != rows )
				{
					int r0 = scrollable ? row - scrollIndex : 0;
					int r1 = scrollable ? row - scrollIndex + maxVisible : rows.size();

					if( r1 <= rows.size() )
					{
						for( int r = r0; r < r1; r++ )
						{
							Vector vector = (Vector)rows.elementAt( r );
							Widget child = (Widget)vector.elementAt( 0 );
							child.paintTree( g, true );
						}
					}
				}

				// determine whether to draw scrolling
				// accent/chevron
				if( scrollable )
				{
					if( row - scrollIndex + maxVisible == itemCount )
					{
						g.setColor( 0xFFFFFF );
					}
					else
					{
						if( accentColor >= 0 )
						{
							g.setColor( accentColor );
						}
						else
						{
							g.setColor( 0xFFFF00 );
						}
					}

					int cx = width / 2 + x + offsetX;
					int y0 = y + offsetY + ((maxVisible + 1) * height);
					int y2 = y0 + height;
					y0 += 4;
					y2 -= 4;
					int dy = y2 - y0;
					int n2 = dy + cx;
					int n1 = -dy + cx;

					// draw chevron, one shrinking line per pixel row
					for( int ly = y0; ly < y2; ly++ )
					{
						g.drawLine( n1, ly, n2, ly );
						n1++;
						n2--;
					}

				}
			}

			Image image = getImage( iconName );
			if( null != image )
			{
				g.drawImage( image, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT );
			}
			else
			{
				// base fill color
				g.setColor( fillColor );
				g.fillRect( x + offsetX, y + offsetY, width, height );

			}

			// determine whether to draw text
			if( null != font && null != label )
			{
				font.drawText( g, label, x + offsetX + textOffset, y + offsetY + y1, Graphics.HCENTER | Graphics.VCENTER );
			}

			if( hasFocus )
			{
				drawFocusRect( g, x + offsetX - 1, y + offsetY - 1, width + 1, h + this.height + 1 );
			}

			needsRepaint = false;

			return true;
		}

		return force;
	}
}
