/*
 * Holds an ordered list of child grids and shows only the one at index, which receives focus, key
 * and paint calls. Left and right keys, or the "CMD" and "FSN" commands, move index within 0 to
 * count - 1. Each key step first tells the widget found under "LRID" to move its cursor the same
 * way. It then unfocuses the item being left, changes index and focuses the new item.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Carousel component.
 * 
 * Shows one item at a time and passes focus, key
 * and paint calls on to the current item.
 */
public final class Carousel extends ChildGrid
{
	public Vector items;
	public int count;
	public int index;
	
	public Carousel()
	{
		items = new Vector();
		index = 0;
		count = 0;
	}

	/**
	 * Returns current selected grid component.
	 * 
	 * @param drillDown 	flag indicating whether to drill down
	 * 				through child hierarchy
	 * 
	 * @return component, null on error
	 */
	public final FocusableBox getSelected( boolean drillDown )
	{
		FocusableBox selfReference = this;
		try
		{
			// With drillDown set and at least one item, the current item is cast to ChildGrid and
			// asked for its own selection. Any exception from the cast or the lookup makes the
			// result null.
			if( false == drillDown || count <= 0 )
			{
				selfReference = this;
			}
			else
			{
				ChildGrid x = (ChildGrid)items.elementAt( index );
				selfReference = x.getSelected( true );
			}
		}
		catch( Exception e )
		{
			selfReference = null;
		}
		return selfReference;
	}

	public final void onCommand( String eventId, String param )
	{
		if( eventId.equals( "CMD" ) )
		{
			// A step is ignored at either end, but the carousel is repainted in every case.
			if( param.equals( "R" ) && index < count - 1 )
			{
				index++;
			}
			else if( param.equals( "L" ) && index > 0 )
			{
				index--;
			}

			repaint( true );
		}
		else if( eventId.equals( "FSN" ) )
		{
			// A non-numeric param throws NumberFormatException. Each of the n steps stops at the
			// last item, so with count 3, index 0 and "5" the index ends at 2 after two cursor
			// moves.
			int n = Integer.parseInt( param );

			for( int s=0; s<n; s++ )
			{
				if( index < count - 1 )
				{
					moveCursor( "R" );
					index++;
				}
			}
		}
		else
		{
			super.onCommand( eventId, param );
		}
	}
	
	private void moveCursor( String param )
	{
		Widget cursor = find( "LRID" );
		if( null != cursor )
		{
			cursor.onCommand( "CMD", param );
		}
		
		// Runs before the caller changes index, so it unfocuses the item being left rather than
		// the one being entered.
		setFocused( false );
		repaint( true );
	}

	/**
	 * Passes focus on to the current item.
	 */
	public final boolean setFocused( boolean f )
	{
		boolean selectable = true;
		try
		{
			if( count > 0 )
			{
				ChildGrid focusedChild = (ChildGrid)items.elementAt( index );
				selectable = focusedChild.setFocused( f );
			}
			else
			{
				selectable = true;
			}
		}
		catch (Exception e)
		{
			selectable = true;
		}

		repaint( false );

		return selectable;
	}

	public final void addChild( FocusableBox addMe )
	{
		if( index < 0 )
		{
			index = 0;
		}
		
		items.addElement( addMe );
		count++;
	}

	final public boolean handleKey( int code )
	{
		boolean selectable = false;
		int action = MainCanvas.mapKeyToAction( code );

		// An empty carousel consumes every key.
		if( count == 0 )
		{
			return true;
		}

		switch( action )
		{
			case Canvas.RIGHT:
				if( index < count - 1 )
				{
					moveCursor( "R" );
					index++;
					setFocused( true );
					return true;
				}
				break;
				
			case Canvas.LEFT:
				if( index > 0 )
				{
					moveCursor( "L" );
					index--;
					setFocused( true );
					return true;
				}
				break;
		}

		// At either end, or for any other key, the key goes to the current item and its result is
		// returned.
		try
		{
			if( count > 0 )
			{
				ChildGrid focusedChild = (ChildGrid)items.elementAt( index );
				selectable = focusedChild.handleKey( code );
			}
			else
			{
				selectable = true;
			}
		}
		catch (Exception e)
		{
			selectable = true;
		}
		
		repaint( true );

		return selectable;
	}

	final public boolean handleKeyUp( int code )
	{
		boolean selectable = true;
		
		try
		{
			if( count > 0 )
			{
				ChildGrid focusedChild = (ChildGrid)items.elementAt( index );
				selectable = focusedChild.handleKeyUp( code );
			}
			else
			{
				selectable = true;
			}
		}
		catch (Exception e)
		{
			selectable = true;
		}

		return selectable;
	}

	public final boolean paintTree( Graphics g, boolean force )
	{
	    // The flag is cleared up front and only the current item is painted; an empty carousel or
	    // an exception reports true.
	    needsRepaint = false;
		try
		{
			if( count <= 0 )
			{
				return true;
			}
			else
			{
				ChildGrid focusedChild = (ChildGrid)items.elementAt( index );
				return focusedChild.paintTree( g, force );
			}
		}
		catch (Exception e)
		{
			return true;
		}
	}
}
