/*
 * Fetches and parses a line-based playlist response wrapped in "<PRE>" and "</PRE>" lines. Inside
 * are a block of header property entries, then zero or more catalogs, each introduced by an open
 * bracket. The constructor keeps all headers and catalogs of one response, while getCatalog stores
 * each catalog of a search response in the shared URL file cache and returns the requested one.
 * Both paths run checkErrors on the headers before reading catalogs, which may clear caches or
 * abort with a PListException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public final class PListManager
{
  public final PropertyEntry [] headers;
  public final Catalog [] songs;
  
  /**
   * Reads in the order header line, property entries, catalogs, trailer line. A missing wrapper
   * line or an error header throws, and the finally block still closes the stream.
   */
  public PListManager (final String url) throws Exception
  {
    System.out.println ("PListManager(String url) : " + url);
    final InputStream inputStream = new RobustHttpInputStream (url, 0);
    // closed at the end of a method
    try
    {
      final LineReader reader = new LineReader (inputStream);
      PListManager.readHeader (reader);
      this.headers = PropertyEntry.parse (reader);
      PListManager.checkErrors (this.headers);
      
      final Vector catalogs = new Vector ();
      // readOpenBracket decides whether another catalog follows; once it returns false, the next
      // line must be the trailer.
      while (Catalog.readOpenBracket (reader))
        catalogs.addElement (new Catalog (reader));
      
      this.songs = new Catalog[catalogs.size ()];
      catalogs.copyInto (this.songs);
      
      PListManager.readTrailer (reader);
    }
    finally
    {
      inputStream.close ();
    }
  } // end PListManager method
  
  /**
   * A cache hit skips the network and the header checks. The cached bytes are one catalog's own
   * text, so they are parsed straight into a Catalog without the <PRE> wrapper.
   */
  public static Catalog getCatalog (final String url) throws Exception
  {
    final String searchUrl = RequestUrls.getSearchUrl (url);
    InputStream inputStream;
    if ((inputStream = JukeBox.m_this.m_urlFileCache.getStream (searchUrl)) != null)
      return new Catalog (new LineReader (inputStream));
    Catalog catalog = null;
    // Runs only on the network path, before the request is opened.
    DeviceInfo.storeSubscriptionSettings ();
    inputStream = new RobustHttpInputStream (searchUrl, 0);
    // closed at the end of a method
    try
    {
      final LineReader reader = new LineReader (inputStream);
      PListManager.readHeader (reader);
      final PropertyEntry [] localHeaders = PropertyEntry.parse (reader);
      PListManager.checkErrors (localHeaders);
      
      final String expiresValue = PropertyEntry.findJoinedValue (localHeaders, "EXPIRES");
      // All catalogs from this response share one expiry time, which is 0 when there is no EXPIRES
      // header.
      final long expires = PListManager.parseExpires (expiresValue);
      
      while (Catalog.readOpenBracket (reader))
      {
        final Catalog currCatalog = new Catalog (reader);
        // Each catalog is stored under its own URL, so one search response can fill cache entries
        // for several catalogs, not only the requested one.
        final String caturl = currCatalog.getCatalogUrl (searchUrl);
        // The catalog's text form is what gets cached, which is why a cache hit can be read back
        // with the Catalog constructor.
        final byte [] b = currCatalog.toString ().getBytes ("UTF-8");
        JukeBox.m_this.m_urlFileCache.store (caturl, expires, b);
        // If several catalogs match, the last one read is returned.
        if (caturl.equalsIgnoreCase (searchUrl))
          catalog = currCatalog; // return requested catalog
      }
      PListManager.readTrailer (reader);
    }
    finally
    {
      inputStream.close ();
    }
    // Reached after the stream is closed; a response with no matching catalog still leaves the
    // other catalogs cached.
    if (catalog == null)
      throw new IOException ("PListManager.getCatalog catalog not found: " + searchUrl);
    return catalog;
  } // end static getCatalog method
  
  private static void checkErrors (final PropertyEntry [] p) throws Exception
  {
    final String errNumV = PropertyEntry.findJoinedValue (p, "ERRNUM");
    final String errorV = PropertyEntry.findJoinedValue (p, "ERROR");
    final String checkVerV = PropertyEntry.findJoinedValue (p, "CHECKVER");
    final String exitAppV = PropertyEntry.findJoinedValue (p, "EXITAPP");
    final String unregisterV = PropertyEntry.findJoinedValue (p, "UNREGISTER");
    // invalidate the URL file cache when the global expiry value changes
    final String globalExpire = PropertyEntry.findJoinedValue (p, "GLOBALEXPIRES");
    // Compares against the value persisted in the variable cache, so the file cache is cleared
    // only when the server value differs from the last one stored, including when none was stored
    // yet.
    if (globalExpire != null && ! globalExpire.equals (VariableCache.getVariable ("GLOBALEXPIRES")))
    {
      JukeBox.m_this.m_urlFileCache.clear ();
      VariableCache.setVariable ("GLOBALEXPIRES", globalExpire);
    }
    // clearCache deletes the whole record store, so a GLOBALEXPIRES value written just above is
    // lost again when UNREGISTER or CHECKVER is present.
    if (unregisterV != null || checkVerV != null)
      VariableCache.clearCache ();
    
    // Any one of these five keys aborts parsing, after the caches above have already been updated.
    if (errNumV != null || errorV != null || exitAppV != null || unregisterV != null || checkVerV != null)
    {
      // generate error information
      String message = "";
      for (int i = 0; i < p.length; i++)
        message += p[i].toString ().replace ('\t', ' ').replace ('\n', ' ');
      // EXITAPP selects the exit message over the general error message; the exception is built
      // without a cause.
      throw new PListException (null, exitAppV != null? Strings.instance.exitMessage (message): Strings.instance.getErrorMessage(message));
    }
  } // end checkErrors method
  
  /**
   * The first line must equal "<PRE>" exactly, with no extra whitespace and the same case.
   */
  private static void readHeader (final LineReader r) throws IOException
  {
    final String line = r.readLine ();
    if ( ! line.equals ("<PRE>"))
      throw new IOException ("PListManager.read_header expected '<PRE>':" + line);
  } // end readHeader method
  
  private static void readTrailer (final LineReader r) throws IOException
  {
    final String line = r.readLine ();
    if ( ! line.equals ("</PRE>"))
      throw new IOException ("PListManager.read_trailer expected '</PRE>':" + line);
  } // end readTrailer method
  
  /**
   * Returns an absolute expiry in milliseconds since the epoch, or 0 when there is no value or the
   * date has already passed.
   */
  private static long parseExpires (final String expiresV)
  {
    if (expiresV == null)
      return 0;
    boolean isInt = true;
    // An empty value passes this all-digits test and then reaches Integer.parseInt, which throws
    // NumberFormatException; so does a digit run beyond the int range.
    for (int i = 0; i < expiresV.length (); i++)
      if ( ! Character.isDigit (expiresV.charAt (i)))
      {
        isInt = false;
        break;
      }
    
    if (isInt)
    {
      // A count of seconds from now: "300" gives the current time plus 300000 ms.
      final long expires = System.currentTimeMillis () + Integer.parseInt (expiresV) * 1000L;
      return expires;
    }
    
    final long expires = PListManager.parseHttpDate (expiresV);
    // Any other value is read as an HTTP date. A failed parse gives 0, and a date more than 60 ms
    // in the past also gives 0.
    return expires + 60 < System.currentTimeMillis () ? 0 : expires;
  } // end parseExpires
  
  /**
   * Accepts only the fixed 29-character form and reads every field by position. A wrong length, or
   * an unknown zone, day or month name, returns 0, while non-digits in a numeric field throw
   * NumberFormatException.
   */
  private static long parseHttpDate (final String date)
  {
    if (date.length () != 29)
      return 0;
    // Sun, 14 May 2006 20:53:26 GMT
    
    final String zoneid = date.substring (26, 29);
    // TimeZone.getTimeZone returns GMT for an ID it does not know, so the ID comparison below
    // rejects, for example, "XYZ", whose lookup comes back as "GMT".
    final TimeZone timeZone = TimeZone.getTimeZone (zoneid);
    
    // reject unknown time zones
    if ( ! zoneid.equalsIgnoreCase (timeZone.getID ()))
      return 0;
    
    // Starts from the current time in that zone. The fields set below overwrite the date and time
    // down to seconds, and MILLISECOND keeps the current clock's value.
    final Calendar cal = Calendar.getInstance (timeZone);
    
    int dayofweek = -1;
    final String dowString = date.substring (0, 3);
    if (dowString.equalsIgnoreCase ("sun"))
      dayofweek = Calendar.SUNDAY;
    else
    if (dowString.equalsIgnoreCase ("mon"))
      dayofweek = Calendar.MONDAY;
    else
    if (dowString.equalsIgnoreCase ("tue"))
      dayofweek = Calendar.TUESDAY;
    else
    if (dowString.equalsIgnoreCase ("wed"))
      dayofweek = Calendar.WEDNESDAY;
    else
    if (dowString.equalsIgnoreCase ("thu"))
      dayofweek = Calendar.THURSDAY;
    else
    if (dowString.equalsIgnoreCase ("fri"))
      dayofweek = Calendar.FRIDAY;
    else
    if (dowString.equalsIgnoreCase ("sat"))
      dayofweek = Calendar.SATURDAY;
    if (dayofweek == -1)
      return 0;
    
    int month = -1;
    // In the sample date, positions 8 to 11 hold "May", 5 to 7 hold "14" and 12 to 16 hold "2006".
    final String monthString = date.substring (8, 11);
    if (monthString.equalsIgnoreCase ("jan"))
      month = Calendar.JANUARY;
    else
    if (monthString.equalsIgnoreCase ("feb"))
      month = Calendar.FEBRUARY;
    else
    if (monthString.equalsIgnoreCase ("mar"))
      month = Calendar.MARCH;
    else
    if (monthString.equalsIgnoreCase ("apr"))
      month = Calendar.APRIL;
    else
    if (monthString.equalsIgnoreCase ("may"))
      month = Calendar.MAY;
    else
    if (monthString.equalsIgnoreCase ("jun"))
      month = Calendar.JUNE;
    else
    if (monthString.equalsIgnoreCase ("jul"))
      month = Calendar.JULY;
    else
    if (monthString.equalsIgnoreCase ("aug"))
      month = Calendar.AUGUST;
    else
    if (monthString.equalsIgnoreCase ("sep"))
      month = Calendar.SEPTEMBER;
    else
    if (monthString.equalsIgnoreCase ("oct"))
      month = Calendar.OCTOBER;
    else
    if (monthString.equalsIgnoreCase ("nov"))
      month = Calendar.NOVEMBER;
    else
    if (monthString.equalsIgnoreCase ("dec"))
      month = Calendar.DECEMBER;
    if (month == -1)
      return 0;
    
    cal.set (Calendar.DAY_OF_WEEK, dayofweek);
    // trim lets a one-digit day be padded with a space.
    cal.set (Calendar.DAY_OF_MONTH, Integer.parseInt (date.substring (5, 7).trim ()));
    cal.set (Calendar.MONTH, month);
    cal.set (Calendar.YEAR, Integer.parseInt (date.substring (12, 16)));
    
    cal.set (Calendar.HOUR_OF_DAY, Integer.parseInt (date.substring (17, 19)));
    cal.set (Calendar.MINUTE, Integer.parseInt (date.substring (20, 22)));
    cal.set (Calendar.SECOND, Integer.parseInt (date.substring (23, 25)));
    
    return cal.getTime ().getTime ();
  } // end parseHttpDate
  
  private static String resolveUrl (String url)
  {
    if ( ! url.startsWith ("http://"))
    {
      final String s = Strings.instance.getBaseUrl (),
                   h = s.substring (0, s.indexOf ('/', "http://".length ()) + 1);
      url = h + url;
    }
    if ( ! Song.isKozFile (url))
      url = Song.withKozExtension (url);
    return url;
  } // end resolveUrl method
  
  /**
   * Each getter is a single lookup by key in the headers kept by the constructor; only getMediaUrl
   * post-processes its value.
   */
  public    final String getCuid ()          { return  PropertyEntry.findJoinedValue (this.headers, "CUID");           }
  public    final String getSskp ()          { return  PropertyEntry.findJoinedValue (this.headers, "SSKP");           }
  public    final String getUpdateUrl ()     { return  PropertyEntry.findJoinedValue (this.headers, "UPDATEURL");      }
  public    final String getMediaUrl ()      { return resolveUrl (PropertyEntry.findJoinedValue (this.headers, "MEDIAURL"));   }
  public    final String getSongDuration ()  { return  PropertyEntry.findJoinedValue (this.headers, "SONGDURATION");   }
  public    final String getFlushCache ()    { return  PropertyEntry.findJoinedValue (this.headers, "FLUSHCACHE");     }
  public    final String getMediaId ()       { return  PropertyEntry.findJoinedValue (this.headers, "MEDIAID");        }
  public    final String getFlyoutString ()  { return  PropertyEntry.findJoinedValue (this.headers, "FLYOUTSTRING");   }
  public    final String getFlyoutStringUrl (){ return  PropertyEntry.findJoinedValue (this.headers, "FLYOUTSTRINGURL");}
  public    final String getExplicit ()      { return  PropertyEntry.findJoinedValue (this.headers, "EXPLICIT");       }
  public    final String getDownloadMarquee (){ return PropertyEntry.findJoinedValue (this.headers, "DOWNLOADMARQUEE");}
  public    final String getBundle ()        { return  PropertyEntry.findJoinedValue (this.headers, "BUNDLE");         }
  public    final String getBundleUrl ()     { return  PropertyEntry.findJoinedValue (this.headers, "BUNDLEURL");      }
  public    final String getPlaylistXidsSoftKey ()  { return  PropertyEntry.findJoinedValue (this.headers, "PLAYLISTXIDSOFTKEY");      }
  public    final String getResetCounts()    { return  PropertyEntry.findJoinedValue (this.headers, "RESETCOUNTS");    }
  public    final String getSubtr()          { return  PropertyEntry.findJoinedValue (this.headers, "SUBTR");          }
  public    final String getSubWarn()        { return  PropertyEntry.findJoinedValue (this.headers, "SUBWARN");        }
  public    final String getSubWarnInt()     { return  PropertyEntry.findJoinedValue (this.headers, "SUBWARNINT");     }
  public    final String getResult()         { return PropertyEntry.findJoinedValue (this.headers, "RESULT");          }
  public    final String getSskpPl()         { return PropertyEntry.findJoinedValue (this.headers, "SSKPPL");          }
  
  /**
   * Rebuilds the response text by putting the wrapper lines around the headers' and catalogs' own
   * text forms.
   */
  public final String toString ()
  {
    final StringBuffer buffer = new StringBuffer ();
    buffer.append ("<PRE>\n");
    for (int i = 0; i < this.headers.length; i++)
      buffer.append (this.headers [i]);
    for (int i = 0; i < this.songs  .length; i++)
      buffer.append (this.songs   [i]);
    buffer.append ("</PRE>\n");
    return buffer.toString ();
  } // end toString method
} // end PListManager class
