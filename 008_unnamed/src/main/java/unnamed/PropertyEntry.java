/*
 * Holds one key with an ordered list of string values and reads a block of such entries from a
 * LineReader. parse keeps going while the next line ends in "=", uses that line without the "=" as
 * the key, then collects following lines as values until lastWasLf reports a line feed. Lookups go
 * through findValues, and toString writes an entry back in tab-separated form.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Key=value pairs, one per line, with the values separated by tabs.
 **/
public final class PropertyEntry
{
  private final String key;
  private final String[] values;

  public PropertyEntry(final String key, final String value) {
    this.key = key;
    values = new String[]{value};
  }

  public PropertyEntry(final String key, final String value1, final String value2) {
    this.key = key;
    values = new String[]{value1, value2};
  }

  public PropertyEntry(final String key, final String[] values) {
    this.key = key;
    this.values = values;
  }

  public static PropertyEntry[] parse(final LineReader in)
      throws IOException
  {
    final Vector entry_list = new Vector();
    final Vector tmp_values = new Vector();
    // Stops at the first line not ending in "=", which is only peeked and so stays unread for the
    // caller.
    while (in.peekLine().endsWith("=")) {
      String line = in.readLine();
      final String key = line.substring(0, line.length() - 1);
      // At least one value line is read for each key, even when it is empty.
      while (true) {
        tmp_values.addElement(in.readLine());
        if (in.lastWasLf()) {
          break;
        }
      }
      final String[] v = new String[tmp_values.size()];
      tmp_values.copyInto(v);
      // Cleared so the buffer can be reused for the next key; the array copied above keeps this
      // entry's values.
      tmp_values.removeAllElements();
      entry_list.addElement(new PropertyEntry(key, v));
    }
    final PropertyEntry[] entries = new PropertyEntry[entry_list.size()];
    entry_list.copyInto(entries);
    return entries;
  }

  public static String[] findValues(final PropertyEntry[] entries,
      final String key) {
    for (int i = 0; i < entries.length; i++) {
      // Case-insensitive match; with duplicate keys the earliest entry wins.
      if (entries[i].key.equalsIgnoreCase(key)) {
        return entries[i].values;
      }
    }
    return null;
  }

  public static String findJoinedValue(final PropertyEntry[] entries,
      final String key) {
    final String[] values;
    if ((values = PropertyEntry.findValues(entries, key)) == null) {
      return null;
    }
    // Values are joined with tabs, e.g. {"a", "b"} gives "a\tb".
    String result = values[0];
    for (int i = 1; i < values.length; i++) {
      result = result + "\t" + values[i];
    }
    return result;
  }

  @Override
  public final String toString() {
    final StringBuffer result = new StringBuffer();
    // Produces "key=\tv1\tv2\n", with a tab before every value, the first one included.
    result.append(key).append("=");
    for (int i = 0; i < values.length; i++) {
      result.append("\t").append(values[i]);
    }
    result.append("\n");
    return result.toString();
  }

}
