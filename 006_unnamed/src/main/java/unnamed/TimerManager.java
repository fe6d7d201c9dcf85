/*
 * Runs periodic work on a static Timer: the constructor creates the pending table and schedules
 * TimerManagerTask every 80 ms. tick advances MovieCanvas and, unless paused, counts down the
 * per-widget entries. Each entry consumes period on every tick. An entry that reports completion
 * is removed, and its widget gets onKeyEvent with the entry's index.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

public final class TimerManager {
    /**
     * Starts at 0 and is set only by setPeriod; the constructor's 80 ms rate leaves it unchanged.
     */
    public static int period;

    public static Hashtable pending;
    public static Timer timer;
    public static boolean paused;

    public TimerManager() {
        pending = new Hashtable();
        paused = false;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerManagerTask(), 80, 80);
    }

    /**
     * MovieCanvas.tick runs even while paused.
     */
    public static void tick()  {
        { MovieCanvas.tick(); }
        if (false == paused) {
            for (Enumeration e = pending.keys(); e.hasMoreElements(); ) {
                Object curr = e.nextElement();
                CountdownItem entry;
                if ((entry = (CountdownItem)pending.get(curr)).consume(period)) { // expired; notify the widget
                    pending.remove(curr);
                    entry.item.onKeyEvent(entry.index);
                }
            }
        }
    }

    /**
     * After stop, call restart before setPeriod, since setPeriod cancels the current timer first.
     */
    public static void stop() { timer.cancel(); timer = null; }
    public static void restart() { timer = new Timer();	timer.scheduleAtFixedRate(new TimerManagerTask(), period, period); }
    public static void pause() {
        paused = true; }
    public static void resume() {
        if (paused) { paused = false; } }
    public static void clearPending() {
        pending.clear(); }
    public static void removeInactive() {
        for (Enumeration e = pending.keys(); e.hasMoreElements(); ) {
            Object curr = e.nextElement(); if (false == ((CountdownItem)pending.get(curr)).active) pending.remove(curr);
        }
    }
    /**
     * The table is keyed by widget, so scheduling a widget again replaces its countdown.
     */
    public static void schedule(Widget item, int length, int count, boolean set) {
        pending.put(item, new CountdownItem(item, length, count, set));
    }
    public static void unschedule(Widget item) {
        if (pending.containsKey(item)) pending.remove(item);
    }
    public static void setPeriod(int time) { timer.cancel(); timer = new Timer();
    TimerManager.period = time; timer.scheduleAtFixedRate(new TimerManagerTask(), TimerManager.period, TimerManager.period); }
}
