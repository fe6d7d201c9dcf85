/*
 * Persists name=value strings as records in a single RMS record store, one record per name.
 * getVariable returns the text after the first record starting with "name=", setVariable
 * overwrites that record or appends a new one, and clearCache deletes the whole store. Both
 * accessors open and close the store on every call. On any exception they release what they opened
 * and delete the store, so one failed read or write loses every stored variable.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class VariableCache
{
  private static final String RECORD_STORE_NAME = "Registration.file";

  public static void clearCache ()
  {
    System.out.println ("VariableCache.clearCache");
    try
    {
      // Failures such as a store that does not exist yet are printed and otherwise ignored.
      RecordStore.deleteRecordStore (RECORD_STORE_NAME);
    }
    catch (final Exception e)
    {
      System.out.println ("VariableCache.clearCache exception during deleteRecordStore " + e);
    }
  } // end clearCache method

  public static String getVariable (final String name)
  {
    // The "=" in the prefix prevents partial name matches: looking up "A" does not match a record
    // "AB=1". The value is everything after the prefix, so it may itself contain "=".
    final String prefix = name + "=";
    RecordStore recordStore = null;
    RecordEnumeration records = null;
    try
    {
      // Passing true creates an empty store if needed, so after clearCache a lookup returns null
      // instead of failing.
      recordStore = RecordStore.openRecordStore (RECORD_STORE_NAME, true);
      records = recordStore.enumerateRecords (null, null, false);

      String value = null;
      while (records.hasNextElement ())
      {
        final String s = new String (recordStore.getRecord (records.nextRecordId ()), "UTF-8");
        if (s.startsWith (prefix))
        {
          value = s.substring (prefix.length ());
          break;
        }
      }

      records.destroy ();
      recordStore.closeRecordStore ();

      return value;
    }
    catch (final Exception e)
    {
      System.out.println ("VariableCache.getVariable exception " + e);
      if (records != null)
      {
        try
        {
          records.destroy ();
        }
        catch (final Exception ignored)
        {
        }
      }
      if (recordStore != null)
      {
        try
        {
          recordStore.closeRecordStore ();
        }
        catch (final Exception ignored)
        {
        }
      }
      try
      {
        RecordStore.deleteRecordStore (RECORD_STORE_NAME);
      }
      catch (final Exception ignored)
      {
      }
    }
    // Reached only through the exception path.
    return null;
  } // end getVariable method

  public static void setVariable (final String name, final String value)
  {
    RecordStore recordStore = null;
    RecordEnumeration records = null;
    try
    {
      // A null value is stored as the text "null" by string concatenation, and getVariable later
      // returns "null".
      final byte b [] = (name + "=" + value).getBytes ("UTF-8");

      recordStore = RecordStore.openRecordStore (RECORD_STORE_NAME, true);
      records = recordStore.enumerateRecords (null, null, false);

      boolean found = false;
      while (records.hasNextElement ())
      {
        final int r = records.nextRecordId ();
        final String s = new String (recordStore.getRecord (r), "UTF-8");
        // Only the first record whose text starts with "name=" is overwritten; if none matches, a
        // new record is added after the loop.
        if (s.startsWith (name + "="))
        {
          recordStore.setRecord (r, b, 0, b.length);
          found = true;
          break;
        }
      }
      if (!found)
        recordStore.addRecord (b, 0, b.length);

      records.destroy ();
      recordStore.closeRecordStore ();
    }
    catch (final Exception e)
    {
      System.out.println ("VariableCache.setVariable exception " + e);
      if (records != null)
      {
        try
        {
          records.destroy ();
        }
        catch (final Exception ignored)
        {
        }
      }
      if (recordStore != null)
      {
        try
        {
          recordStore.closeRecordStore ();
        }
        catch (final Exception ignored)
        {
        }
      }
      try
      {
        RecordStore.deleteRecordStore (RECORD_STORE_NAME);
      }
      catch (final Exception ignored)
      {
      }
    }
  } // end setVariable method

} // end VariableCache class
