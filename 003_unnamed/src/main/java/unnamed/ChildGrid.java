/*
 * Lays out FocusableBox children in rows, stored as a Vector of row Vectors, and tracks a row/col
 * cursor that stays -1 until the first row and child exist. Keys go first to the child under the
 * cursor. Only if that child declines do arrow keys move the cursor, asking resolveFocusPair
 * whether focus may pass and reverting the move if not. FIRE goes to onSoftKey on press and
 * onSelectKey on release. Offsets, ticks and painting cascade from this grid to its children, with
 * the active child painted last.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ChildGrid extends FocusableBox
{
	public int col;
	public int row;
	public Vector rows;
	public int rowCount;
	
	public ChildGrid()
	{
		widgetKind = 1;
		col = -1;
		row = -1;
		rowCount = 0;
		// 0xFFFFFFFF is -1 as an int, so paint skips the background fill until a non-negative
		// color is set.
		color = 0xFFFFFFFF;	
		rows = new Vector();
	}

	public void addChild( FocusableBox item )
	{
		// The first child creates the first row. Later children join the last row, so a caller
		// calls addRow to start a new one.
		if( rowCount == 0 )
		{
			addRow();
		}

		if( col < 0 )
		{
			col = 0;
		}

		Vector r = (Vector) rows.elementAt( rowCount - 1 );
		r.addElement( item );
	}

	public void addRow()
	{
		Vector r = new Vector();
		rows.addElement( r );

		rowCount++;

		// Only the first row moves the cursor row off -1.
		if( row < 0 )
		{
			row = 0;
		}
	}

	public boolean canFocus()
	{
		return true;
	}

	/**
	 * Returns specific child container.
	 * 
	 * @param r row
	 * @param c col
	 */
	public final FocusableBox getChild( int r, int c )
	{
		// Returns null when r or c lies beyond the stored rows or columns.
		FocusableBox child = null;

		if( null != rows )
		{
			if( rows.size() > r )
			{
				Vector vector = (Vector)rows.elementAt( r );
				if( null != vector )
				{
					if( vector.size() > c )
					{
						child = (FocusableBox)vector.elementAt( c );
					}
				}
			}
		}

		return child;
	}

	public final void selectFirst()
	{
		if( selectable )
		{
			if( col >= 0 && row >= 0 )
			{
				// Unfocuses the current child, moves the cursor to 0,0 and lets that child select
				// its own first item. If that child is missing or not selectable, this grid takes
				// focus itself.
				ChildGrid item = (ChildGrid)getChild( row, col );

				if( null != item )
				{
					item.setFocused( false );
					col = 0;
					row = 0;

					item = (ChildGrid)getChild( row, col );

					if( null != item && item.selectable )
					{
						item.selectFirst();
					}
					else
					{
						hasFocus = true;
					}
				}
				else
				{
					hasFocus = true;
				}
			}

			else
			{
				hasFocus = true;
			}

			repaint( false );
		}
	}

	public final void selectLast()
	{
		if( selectable )
		{
			if( col >= 0 && row >= 0 )
			{
				ChildGrid item = (ChildGrid)getChild( row, col );

				// deselect the current row, col
				if( null != item )
				{
					item.setFocused( false );

					if( null != rows )
					{
						// Jumps to the first column of the last row and recurses into that child;
						// an empty last row leaves nothing selected.
						col = 0;
						row = rows.size() - 1;

						Vector vector = (Vector)rows.elementAt( row );
						if( null != vector && vector.size() > 0 )
						{
							item = (ChildGrid)vector.elementAt( col );
							item.selectLast();
						}
					}

				}
			}
			else
			{
				hasFocus = true;
			}
			repaint( false );
		}
	}

	public boolean setFocused( boolean f )
	{
		boolean success = false;

		if( selectable )
		{
			// With a cursor, focus is forwarded to the current child and false is returned. Only a
			// grid without a cursor stores focus itself and returns true.
			if( col >= 0 && row >= 0 )
			{
				FocusableBox item = getChild( row, col );

				if( null != item )
				{
					item.setFocused( f );
				}
			}
			else
			{
				// When focus is lost with textColor set and color negative, paint would not cover
				// the old highlight, so a repaint with true is requested.
				if( f != hasFocus && textColor >= 0 && color < 0 && !f )
				{
					repaint( true );
				}
				
				hasFocus = f;
				success = true;
			}

			repaint( false );
		}

		return success;
	}
	
	/**
	 * @return true if this grid itself holds focus
	 */
	public boolean isActive()
	{
		return hasFocus;
	}
	
	/**
	 * Sets the draw offset for this object and passes
	 * the resulting offset on to all children.
	 */
	public void setOffset( int ox, int oy )
	{
		// Children get this grid's absolute origin as their offset: at x 10 with offsetX 5 they
		// receive 15.
		super.setOffset( ox, oy );

		if( null != rows )
		{
			for( int r = 0; r < rows.size(); r++ )
			{
				Vector vector = (Vector)rows.elementAt( r );
	    	
				for( int col=0; col<vector.size(); col++ )
				{
					ChildGrid child = (ChildGrid)vector.elementAt( col );
					if( null != child )
					{
						child.setOffset( x + offsetX, y + offsetY );
					}
				}
			}
		}
	}

	/**
	 * Moves this grid and passes the resulting offset on to the children in its rows.
	 */
	public void setPosition( int px, int py )
	{
		super.setPosition( px, py );

		// As in setOffset, every child's offset becomes x + offsetX, y + offsetY of this grid.
		for( int r = 0; r < rows.size(); r++ )
		{
			Vector vector = (Vector)rows.elementAt( r );

			for( int col=0; col<vector.size(); col++ )
			{
				((Widget)vector.elementAt( col )).setOffset( x + offsetX, y + offsetY );
			}
		}
	}

	public boolean handleKey( int code )
	{
		int act = MainCanvas.mapKeyToAction( code );
		boolean result = false;

		// if we're navigating a grid, transmit key
		if( row >= 0 && col >= 0 )
		{
			Vector r = (Vector) rows.elementAt( row );
			FocusableBox item = (FocusableBox)r.elementAt( col );

			// give current item a chance to handle this first
			result = item.handleKey( code );

			// Arrow keys move the cursor only when the child did not consume the key.
			if( false == result )
			{
				int s;
				int c0;
				int r0;
				int s0;

				switch( act )
				{
					case Canvas.UP:
						// still within grid
						if( row > 0 )
						{
							c0 = col;
							r0 = row;

							row--;

							// A shorter target row clamps col to its last index, so moving up from
							// col 4 onto a row of 3 items lands on col 2. An empty row leaves col
							// as is; getChild then returns null and the move is reverted.
							s = ((Vector)rows.elementAt( row )).size();

							if( col >= s && s > 0 )
							{
								col = s - 1;
							}

							FocusableBox item0 = getChild( r0, c0 );
							FocusableBox item1 = getChild( row, col );
							
							if( null != item0 && null != item1 )
							{
								// In every direction, resolveFocusPair gets the item being entered
								// first and the one being left second.
								result = resolveFocusPair( item1, item0 );
							}

							// revert the move if focus could not pass
							if( false == result )
							{
								row++;
								col = c0;
							}
						}
						break;

					case Canvas.DOWN:

						// still within grid
						if( row >= 0 && row < rowCount - 1 )
						{
							c0 = col;
							r0 = row;

							row++;

							// if size less than current designated col
							s = ((Vector)rows.elementAt( row )).size();

							if( col >= s )
							{
								if( s > 0 )
								{
									col = s - 1;
								}
							}
							
							FocusableBox item0 = getChild( r0, c0 );
							FocusableBox item1 = getChild( row, col );
							
							if( null != item0 && null != item1 )
							{
								result = resolveFocusPair( item1, item0 );
							}
							
							if( false == result )
							{
								row--;
								col = c0;
							}
						}
						break;

					case Canvas.LEFT:
						if( col > 0 )
						{
							// The post-decrement keeps the old column in c0 for the revert.
							c0 = col--;
							FocusableBox item0 = getChild( row, col );
							FocusableBox item1 = getChild( row, c0 );

							if( null != item0 && null != item1 )
							{
								result = resolveFocusPair( item0, item1 );
							}

							if( false == result )
							{
								col = c0;
							}
						}
						break;

					case Canvas.RIGHT:
						// s0 is the last index of the current row, so RIGHT stops there.
						s0 = ((Vector)rows.elementAt( row )).size() - 1;

						if( col >= 0 && col < s0 )
						{
							c0 = col++;

							FocusableBox item0 = getChild( row, col );
							FocusableBox item1 = getChild( row, c0 );

							if( null != item0 && null != item1 )
							{
								result = resolveFocusPair( item0, item1 );
							}

							if( false == result )
							{
								col = c0;
							}
						}
						break;

					case Canvas.FIRE: // fire on soft key
						result = onSoftKey(  code);
						break;
				}
			}
		}
		else
		{
			// Without a cursor, only FIRE is acted on.
			if( act == Canvas.FIRE )
			{
				result = onSoftKey( code );
			}
		}

		return result;
	}

	public boolean handleKeyUp( int code )
	{
		int act = MainCanvas.mapKeyToAction( code );
		boolean result = false;

		if( row >= 0 && col >= 0 )
		{
			FocusableBox item = (FocusableBox)((Vector) rows.elementAt( row )).elementAt( col );
			result = item.handleKeyUp( code );

			if( false == result )
			{
				// A FIRE release declined by the child goes to onSelectKey.
				switch( act )
				{
					case Canvas.FIRE: // fire on soft key
						result = onSelectKey( code );
						break;
				}
			}
		}
		else
		{
			if( act == Canvas.FIRE )
			{
				result = onSelectKey( code );
			}
		}

		return result;
	}

	public boolean paintTree( Graphics g, boolean force )
	{
		boolean draw = force;
		boolean hit = false;

		if( true == visible )
		{
			// For a visible grid, draw becomes what super.paintTree returns; a hidden grid passes
			// force on to its children.
			hit = draw = super.paintTree( g, force );
		}

		Widget focusedChild = null;
		
		// paint all children
		if( null != rows )
		{
			for( int r = 0; r < rows.size(); r++ )
			{
				Vector vector = (Vector)rows.elementAt( r );
	    	
				for( int col=0; col<vector.size(); col++ )
				{
					Widget child = (Widget)vector.elementAt( col );
	    			FocusableBox item = (FocusableBox)vector.elementAt( col );
	    			
	    			// the active child paints last
	    			if( item.isActive() )
	    			{
	    				focusedChild = item;
	    			}
	    			else
	    			{
	    				hit |= child.paintTree( g, draw );
	    			}
				}
			}
		}
		
		// Painting the active child after its siblings lets it draw over them; hit records whether
		// any child drew.
		if( null != focusedChild )
		{
			hit |= focusedChild.paintTree( g, draw );
		}

		return hit;
	}

	public void paint( Graphics g )
	{
		if( focused )
		{
			paintFocusRing( g );
		}

		// The focused fill uses textColor and the normal fill uses color; a value below zero
		// disables that fill.
		if( textColor >= 0 && hasFocus )
		{
			g.setColor( textColor );
			g.fillRect( x + offsetX, y + offsetY, width, height );
		}
		else if( color >= 0 )
		{
			g.setColor( color );
			g.fillRect( x + offsetX, y + offsetY, width, height );
		}

		needsRepaint = false;
	}

	public boolean onSoftKey( int code )
	{
		// Both FIRE hooks report the key as handled by default.
		return true;
	}

	public boolean onSelectKey( int code )
	{
		return true;
	}

	/**
	 * Returns current selected grid component.
	 * 
	 * @param drillDown 	flag indicating whether to drill down
	 * 				through child hierarchy
	 * 
	 * @return selected component, or this grid if none is selected
	 */
	public FocusableBox getSelected( boolean drillDown )
	{
		FocusableBox selfReference = this;
				
		// Without a cursor the grid returns itself. drillDown false returns the child under the
		// cursor; true asks that child, cast to ChildGrid, for its own selection.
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
					if( child != null )
					{
						selfReference = child.getSelected( true );
					}
				}
			}
		}

		return selfReference;
	}

	/**
	 * Ticks all children and sets the height to the
	 * lowest child bottom.
	 */
	public void onTick()
	{
		// height becomes the lowest bottom (y + height) among children and grid items. For
		// example, items at y 0 with height 20 and y 20 with height 30 give 50; with none it is 0.
		int h = 0;
		int b = 0;

		for( int n = 0; n < children.size(); n++ )
		{
			Widget child = (Widget) children.elementAt( n );
			
			child.onTick();
			
			b = child.y + child.height;
			
			if( b > h )
			{
				h = b;
			}
		}

		// grids
		if( null != rows )
		{
			for( int r = 0; r < rows.size(); r++ )
			{
				Vector r0 = (Vector)rows.elementAt( r );

				for( int n = 0; n < r0.size(); n++ )
				{
					Widget child = (Widget)r0.elementAt( n );
					
					child.onTick();
					
					b = child.y + child.height;
					
					if( b > h )
					{
						h = b;
					}
				}
			}
		}

		height = h;
	}

	/**
	 * Cascades the vertical offset to all children.
	 */
	public final void onReset()
	{
		// Only offsetY is cascaded. It is set to this grid's offsetY + y before each child resets
		// its own children.
		for( int n = 0; n < children.size(); n++ )
		{
			Widget child = (Widget) children.elementAt( n );
			child.offsetY = offsetY + y;
			child.onReset();
		}
		
		if( null != rows )
		{
			for( int r = 0; r < rows.size(); r++ )
			{
				Vector vector = (Vector)rows.elementAt( r );
  	
				for( int col=0; col<vector.size(); col++ )
				{
					Widget child = (Widget)vector.elementAt( col );
					child.offsetY = offsetY + y;
					child.onReset();
				}
			}
		}
	}
}
