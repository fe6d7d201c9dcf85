/*
 * Session figures shared by the whole program in static fields. The loaders record each
 * connection here (start, latency, length, transfer, failures, end); networkStats builds the
 * pipe-separated X_MSPOT_NETSTATS report from them. The session start time and the failure count
 * are the two counters that persist in records 3 and 4 of the VarStore store.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class SessionStats {

  public static long startTime = 0;
  public static long failures = 0;

  public static long firstEventTime = 0;
  public static long lastEventTime = 0;
  public static long latency = 0;
  public static long bytes = 0;
  public static long rate = 0;
  public static int giveUps = 0;

  public static void restoreState(long start, long counter) {
    startTime = start;
    failures = counter;
  }

  public static long getFirstCounter() {
    return startTime;
  }

  /**
   * Writes decimal strings to records 3 and 4, which must exist already; any failure is swallowed.
   */
  public static void saveToRecordStore() {
    try {
      RecordStore rs = VarStore.openStore();
      byte[] startBytes = Long.toString(startTime).getBytes();
      rs.setRecord(3, startBytes, 0, startBytes.length);
      byte[] countBytes = Long.toString(failures).getBytes();
      rs.setRecord(4, countBytes, 0, countBytes.length);
      VarStore.closeStore(rs);
    } catch (Exception e) {
    }
  }

  /** Keeps the first start; later calls do nothing. */
  public static void markStart(long t) {
    if (startTime == 0) startTime = t;
  }

  public static void markConnected() {
    if (firstEventTime == 0) firstEventTime = System.currentTimeMillis();
  }

  public static void recordLatency(long ms) {
    latency = ms;
  }

  public static void recordLength(long length) {
    bytes += length;
  }

  /** Bytes per second of the last transfer. */
  public static void recordTransfer(long ms, long length) {
    rate = ms > 0 ? length * 1000 / ms : length * 1000;
  }

  /** A failed attempt (0 = connection failed). */
  public static void setState(int state) {
    if (state == 0) failures++;
  }

  public static void markEnd(long t) {
    lastEventTime = t;
  }

  public static void markFailed() {
    giveUps++;
  }

  /**
   * "" until a connection has been made; then now, time since start, time since the first
   * connection, bytes, rate, latency and the last end time ("nan" for unset values), then the
   * failure and give-up counts when nonzero.
   */
  public static String networkStats() {
    String s = "";
    if (firstEventTime > 0 && startTime > 0) {
      long now = System.currentTimeMillis();
      s += now;
      s += "|" + (now - startTime);
      s += "|" + (now - firstEventTime);
      s += bytes > 0 ? "|" + bytes : "|nan";
      s += rate > 0 ? "|" + rate : "|nan";
      s += latency > 0 ? "|" + latency : "|nan";
      s += lastEventTime > 0 ? "|" + lastEventTime : "|nan";
      if (failures != 0) s += "|0|" + failures;
      if (giveUps != 0) s += "|1|" + giveUps;
    }
    return s;
  }
}
