/*
 * Drives periodic work from a java.util.Timer through static state. Each tick calls
 * MainCanvas.tick and counts down the per-widget Countdown entries by period; any entry whose
 * consume returns true is removed and its widget activated. A pending countdown, while set and not
 * paused, takes over the tick: entries stop counting, and MainCanvas.tick runs only when that
 * countdown expires. The constructor must run before the other methods, since it creates the table
 * and the timer.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

public final class TickScheduler {
    public static int period = 80;
    public static Hashtable entries;
    public static Timer timer;
    public static boolean paused;
    public static Countdown pending;

    public TickScheduler() {
        entries = new Hashtable();
        paused = false;
        pending = null;
    
        timer = new Timer();
        timer.scheduleAtFixedRate(new TickTask(), 80L, 80L);
      }

    public static void tick() {
        if(null != pending && false == paused) {
            // On expiry the pending countdown is reloaded with 1500 and the canvas ticks once.
            if(pending.consume(period)) {
                pending.remaining = 1500;
                MainCanvas.tick();
            }

            return;
        }

        MainCanvas.tick();

        // Pausing stops only the countdowns; MainCanvas.tick still runs.
        if(false == paused){
            Object key;
            Enumeration it = entries.keys();
            Countdown countdown;

            while(it.hasMoreElements())
                if((countdown = (Countdown)entries.get(key = it.nextElement())).consume(period)) {
                    entries.remove(key);
                    countdown.item.onActivate();
                }
        }
    }

    public static void setDelay(int delay) {
        // Reuses an existing pending countdown, so repeated calls reset it rather than stack.
        if(pending == null) {
            pending = new Countdown(null, 0, delay, false);
            return;
        } else {
            pending.remaining = delay;
            return;
        }
    }

    public static void stopTimer() {
        timer.cancel();
        timer = null;
    }

    public static void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TickTask(), period, period);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        if(paused)
            paused = false;
    }

    public static void clearAll() {
        entries.clear();
        pending = null;
    }

    public static void removeFinished() {
        Enumeration enumeration = entries.keys();
        while(enumeration.hasMoreElements()) {
            Object key;
            Countdown countdown = (Countdown)entries.get(key = enumeration.nextElement());
            // Only repeating entries survive; the others are marked inactive and dropped, and any
            // pending countdown is cleared too.
            if(false == countdown.repeat) {
                countdown.item.active = false;
                entries.remove(key);
            }
        }

        pending = null;
    }

    public static void addEntry(Widget item, int remaining, int duration, boolean repeat) {
        // Entries are keyed by widget, so a second entry for the same widget replaces the first.
        entries.put(item, new Countdown(item, remaining, duration, repeat));
    }

    public static void removeEntry(Widget item) {
        pending = null;
        if(entries.containsKey(item))
            entries.remove(item);
    }

    public static void restartTimer(int delay) {
        pending = null;
        timer.cancel();
        timer = new Timer();
        // The new period also sets how much each tick subtracts from every countdown.
        period = delay;
        timer.scheduleAtFixedRate(new TickTask(), period, period);
    }
}
