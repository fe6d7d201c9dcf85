/*
 * Draws and measures text in a proportional bitmap font. load reads a PNG strip of glyphs and a
 * ".mfd" metrics resource with the same base name, and parseMetrics fills in each glyph's x offset
 * in the strip and its advance. Drawing copies each glyph's region from the strip and steps right
 * by advance + 1. Every measuring method uses the same advance + 1 rule, so layout agrees with
 * drawing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  public Image image;
  public int   lineHeight;
  /**
   * Row c - ' ' holds the x offset and advance for character c. It stays null when the metrics
   * could not be read, and then every advance is 0.
   */
  public int[][] glyphMetrics;

  public BitmapFont() {}
  private BitmapFont( Image image, String resourceBaseName )
  {
    this.image = image;
    this.lineHeight = this.image.getHeight();
    DataInputStream metricsReader = null;
    String metrics = null;    
    try {
      // Reads the resource 32 bytes at a time; an IOException or a missing resource leaves
      // glyphMetrics null.
      metricsReader = new DataInputStream( this.getClass().getResourceAsStream("/" + resourceBaseName +".mfd") );
      byte[] data = new byte[ 32 ];
      int len = metricsReader.read( data );
      StringBuffer metricsBuf = new StringBuffer();
      while ( len != -1 ) { metricsBuf.append( new String( data, 0, len ) ); len = metricsReader.read( data ); }
      metricsReader.close();
      metrics = metricsBuf.toString();
    } catch ( IOException ioe ) { metrics = null; }
    catch ( NullPointerException npe ) { metrics = null; }
    if ( metrics != null )
    { 
      glyphMetrics = new int[ 138 ][ 2 ];
      parseMetrics( metrics );
    }
  }
  
  // metrics are "offset,advance" pairs separated by '|', one per glyph starting at ' '
  private void parseMetrics( String definition )
  {
    int indexMarker = 0;
    int lastIndexMarker = 0;
    int glyphIndex = 0;
    // Text after the last '|' is never parsed, so every entry needs a closing '|'. Entries are
    // numbered in order, so a missing entry shifts every later glyph.
    while ( indexMarker < definition.length() && ( indexMarker = definition.indexOf( "|", lastIndexMarker ) ) != -1 ) {
      parseMetric( definition.substring( lastIndexMarker, indexMarker ), glyphIndex++ );
      lastIndexMarker = indexMarker + 1;     
    }
  }
  
  /**
   * An entry without a comma is skipped. Any parse or index error is swallowed, and that glyph's
   * values stay at 0.
   */
  private void parseMetric( String def, int glyphIndex )
  {
    try {
      int commaIndex = 0;
      if ( ( commaIndex = def.indexOf( "," ) ) != -1 ) {
        String funcOrOffR = def.substring( 0, commaIndex );
        if ( glyphIndex < 170 ) glyphMetrics[ glyphIndex ][ 0 ] = Integer.parseInt( funcOrOffR.trim() );
        Integer.parseInt( funcOrOffR.trim() );
        String funcOrAdvanceR = def.substring( commaIndex + 1, def.length() );
        if ( glyphIndex < 170 ) glyphMetrics[ glyphIndex ][ 1 ] = Integer.parseInt( funcOrAdvanceR.trim() );
      }
    } catch ( Exception e ) {
    }
  }
  
  
  /**
   * Returns null when the PNG cannot be read.
   */
  public static BitmapFont load( String resourceBaseName ) 
  {
    Image im = null;
    try {
      im = Image.createImage("/" + resourceBaseName +".png" );
    } catch ( IOException e ) {
      return null;
    }
    if ( im != null ) return new BitmapFont( im, resourceBaseName );
    else              return null;
  }

  /**
   * Glyphs whose x lies left of clipX are skipped. drawString passes its own start x, so all of
   * its glyphs are drawn; drawChars passes 0, so glyphs at negative x are dropped.
   */
  private void drawGlyph( Graphics g, char c, int dx, int dy, int clipX )
  {
    if ( dx < clipX ) return;
    g.drawRegion( image, glyphX( c ), 0, advanceOf( c ), image.getHeight() , 0, dx, dy, Graphics.TOP | Graphics.LEFT );
  }
  
  public final void drawChars( Graphics g, char[] chars, int offset, int charCount, int dx, int dy, int clipX )
  {
    try {
      int curdx = dx;
      for(int t=0; t < charCount; t++ )
      {
        drawGlyph( g, chars[ t + offset ], curdx, dy, 0);
        curdx += advanceOf( chars[ t + offset ] ) + 1;
      }
    } catch (Exception arrayOoB) {}
  }
  
  /**
   * HCENTER shifts left by half the measured width, so a 40 px string at x=100 starts at 80. RIGHT
   * shifts by the full width. BOTTOM and VCENTER shift up by the glyph height or half of it.
   */
  public final void drawString( Graphics g, String str, int x, int y, int modes )
  {
    if ( str == null ) return;
    if ( ( modes & Graphics.HCENTER ) == Graphics.HCENTER ) x -= measureWidth( str ) / 2;
    else if ( ( modes & Graphics.RIGHT ) == Graphics.RIGHT ) x -= measureWidth( str );
    if ( ( modes & Graphics.BOTTOM ) == Graphics.BOTTOM ) y -= lineHeight + 0;
    else if ( ( modes & Graphics.VCENTER ) ==  Graphics.VCENTER ) y -= lineHeight >> 1;   // / 2;
    int curdx = x;
    for(int t=0; t < str.length(); t++ )
    {
      drawGlyph( g, str.charAt( t ), curdx, y, x);
      curdx += advanceOf( str.charAt( t ) ) + 1;
    }
  }
  
  private int advanceOf( char c )
  {
    try {
      if ( c < ( ' ' ) || c - ' ' >= glyphMetrics.length ) return 0;
      return glyphMetrics[ c - ' ' ][ 1 ];
    } catch ( NullPointerException npe ) { return 0; } 
  }

  private int glyphX( char c )
  {
    if ( c < ( ' ' ) || glyphMetrics == null || c - ' ' >= glyphMetrics.length ) return 0;
    return glyphMetrics[ c - ' ' ][ 0 ];
  }

  /**
   * iEnd is a count, not an end index. Each character adds its advance + 1, so two glyphs with
   * advances 5 and 6 measure 13.
   */
  public final int measureRange( String str, int iStart, int iEnd )
  {
    int width = 0;
    if ( str!=null )
    for( int t=iStart; t < iStart + iEnd; t++ )
    {
      width += advanceOf( str.charAt( t ) ) + 1;
    }
    return width;
  }
  
  private int measureFrom( String str, int iStart )
  {
    if (str!=null) return measureRange( str, iStart, str.length() - iStart );
    else return 0;
  }
  
  public final int measureWidth( String str ) { return measureFrom( str, 0 ); }
  
  /**
   * A positive result is the overflow in pixels; for example, a 130 px string in 100 px gives 30.
   */
  public final int remainingWidth( String str, int availWidth )
  {
    return measureFrom( str, 0 ) - availWidth;
  }
  //   ellipsize
  public final String ellipsize( String str, int availWidth )
  {
    // Strings longer than 8 characters are cut to the longest prefix that still fits with "..."
    // added. Shorter strings get a trailing space instead.
    if ( measureFrom( str, 0 ) <= availWidth ) return str;
    else 
    {
      String cand = null;
      int idx = 0;
      
      int candW;
      if ( ( idx = str.length() ) > 8 )
      {
        candW = measureWidth( "..." );
        while ( ( idx > 0 ) && measureRange( str, 0, idx ) + candW > availWidth ) idx--;
        cand = str.substring( 0, idx ) + "...";
      } else {
        candW = measureWidth( " " );
        while ( ( idx > 0 ) && measureRange( str, 0, idx ) + candW > availWidth ) idx--;
        cand = str.substring( 0, idx ) + " ";
      }
      return cand;
    }
  }
  /**
   * Cuts to the longest prefix that fits availWidth, steps back while the last character kept is
   * a space, and adds a space.
   */
  public final String wrapLine( String str, int availWidth )
  {
  	if ( measureFrom( str, 0 ) <= availWidth ) return str;
  	else 
    {
      int idx = str.length();
      while ( ( idx > 0) && measureRange( str, 0, idx ) > availWidth ) idx--;
      while ( ( idx > 0) && str.charAt( idx - 1 ) == ' ' ) idx --;
      String maxHit =  str.substring( 0, idx ) + " ";
      return maxHit;
    }
  }
}
