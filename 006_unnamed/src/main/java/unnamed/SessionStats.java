/*
 * Keeps session timing figures and one event counter in static fields that the whole program
 * shares. serialize builds a pipe-separated report from them, and saveToRecordStore and restore
 * persist the start time and the counter. reset clears the fields in memory only.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class SessionStats {
  private static final int NUM_COUNTERS = 1;

  public static long startTime = 0;
  public static long lastEventTime = 0;

  public static long firstEventTime = 0;
  public static long rate = 0;
  public static long bytes = 0;

  public static long[] counters = new long[ NUM_COUNTERS ];
  
  
  /**
   * An index at or above NUM_COUNTERS is ignored.
   */
  public static void incrementCounter( int which )
  {
    if (which < NUM_COUNTERS) counters[which]++;
  }
  /**
   * Keeps the first nonzero start; later calls do nothing until reset.
   */
  public static void setStartIfUnset( long value )
  {
    if (startTime == 0) startTime = value;
  }
  public static void setLastEventTime( long v )
  { lastEventTime = v; }
  public static void setFirstEventTime( long v )
  { firstEventTime = v; }
  /**
   * Uses integer division, so 4 events over a total of 20000 gives 5. With no events the rate
   * becomes Long.MAX_VALUE.
   */
  public static void setRate( long events, long total )
  {
    if ( events > 0 ) rate = total / events / 1000;
    else rate = Long.MAX_VALUE;
  }
  public static void setBytes( long v )
  { bytes = v; }

  /**
   * Returns "" unless both startTime and firstEventTime are set. Otherwise it returns now, time
   * since start, time since first event, bytes, rate and lastEventTime, with "nan" for unset
   * values, then "|index|count" for each nonzero counter.
   */
  public static String serialize()
  {
    String s = "";
    if (firstEventTime > 0 && startTime > 0)
    {
      long now = System.currentTimeMillis();
      s += now;
      s += "|"; s += ( now - startTime );
      s += "|"; s += ( now - firstEventTime );
      if ( bytes > 0 ) { s += "|"; s += bytes; } else s += "|nan";
      if ( rate > 0 ) { s += "|"; s += rate; } else s += "|nan";
      if ( lastEventTime > 0 ) { s += "|"; s += lastEventTime; } else s += "|nan";
      for(int i=0; i < NUM_COUNTERS; i++) {
       if (counters[i] != 0 ) s += "|"+ i +"|"+counters[i];
      }
    }
    return s;
  }
  public static void reset()
  {
    startTime = 0;
    firstEventTime = 0;
    rate = 0;
    bytes = 0;
    lastEventTime = 0;
    
    for( int i=0; i < NUM_COUNTERS; i++) counters[i] = 0;
  }
  
  /**
   * Writes decimal strings to records 3 and 4, which setRecord needs to exist already; any failure
   * is swallowed.
   */
  public static void saveToRecordStore() {
    RecordStore rs = RecordStoreHolder.openStore();
    try {
      byte[] startTimeBytes = Long.toString(startTime).getBytes();
      rs.setRecord(3, startTimeBytes, 0 , startTimeBytes.length );
      byte[] eventCountBytes = Long.toString(counters[0]).getBytes();
      rs.setRecord(4, eventCountBytes, 0, eventCountBytes.length );
    } catch (Exception e) {
    }
    RecordStoreHolder.closeStore( rs );
  }

  public static long  getCounter() {
    return counters[0];
  }

  public static void restore( long start, long counter ) {
    SessionStats.startTime = start;
    SessionStats.counters[0] = counter;
  }
  
}
