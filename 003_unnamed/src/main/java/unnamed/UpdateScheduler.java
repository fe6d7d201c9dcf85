package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

public final class UpdateScheduler {

    public static int frameDelay = 80;
    public static Hashtable scheduledItems;
    public static Timer timer;
    public static boolean paused;
    public static CountdownItem current;

    // constructor
    public UpdateScheduler() {
        scheduledItems = new Hashtable();
        paused = false;
        current = null;

        // initialize the timer
        timer = new Timer();
        timer.scheduleAtFixedRate(new RefreshTask(), 80L, 80L);
    }

    public static void tick() {
        CountdownItem cur = current;
        if ((null != cur) && (false == paused)) {

            // pass tick on to this object.
            boolean isTimedOut = cur.tick(frameDelay);
            if (isTimedOut) {
                // If the current ended, notify the main thread that it's time to draw a new frame.
                MainCanvas.tick();
                cur.ticksLeft = 1500;
            }
            return;
        } else {
            // notify the main thread that it's time to draw a new frame, possibly with changes.
            MainCanvas.tick();
        }

        if (false == paused) {
          // iterate through all objects with ticking
          for (Enumeration ticking = scheduledItems.keys(); ticking.hasMoreElements(); ) {
            Object item = ticking.nextElement();
            CountdownItem countdown = (CountdownItem)scheduledItems.get(item);
            // pass tick on to this object.
            boolean isTimedOut = null != countdown && countdown.tick(frameDelay);
            if (isTimedOut) {
              // notify the item that its countdown has run out
              scheduledItems.remove(item);
              countdown.owner.onEvent(countdown.eventId);
            }
          }
        }
    }

    // Sets the next tick event
    public static void setDelay(int ticksLeft) {
        if(current == null) {
            current = new CountdownItem(null, 0, ticksLeft, false);
        } else {
            current.ticksLeft = ticksLeft;
        }
    }

    // stop the timer
    public static void stopTimer() {
        timer.cancel();
        timer = null; // help gc
    }

    // start timer after stopping
    public static void restartTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new RefreshTask(), frameDelay, frameDelay);
    }

    // stop the scheduler from ticking
    public static void pause() {
        paused = true;
    }

    // resume the scheduler after pause
    public static void resume() {
        if(paused) {
            paused = false;
        }
    }

    // reset scheduler and clear all items (plus current)
    public static void clear() {
        scheduledItems.clear();
        current = null;
    }

    // delete all non-repeating items and current item
    public static void pruneAll() {
        // prune list of non-repeating items
        for (Enumeration ticking = scheduledItems.keys(); ticking.hasMoreElements(); ) {
            Object item = ticking.nextElement();
            CountdownItem countdown = (CountdownItem)scheduledItems.get(item);
            if (false == countdown.repeating) {
                scheduledItems.remove(item);
            }
        }
        // clear current item
        current = null;
    }

    // add or update an item on the schedule
    public static void register(Widget item, int eventId, int ticksLeft, boolean repeating) {
        scheduledItems.put(item, new CountdownItem(item, eventId, ticksLeft, repeating));
    }

    // remove an item from the schedule
    public static void unregister(Widget item) {
        current = null;
        if (scheduledItems.containsKey(item)) {
            scheduledItems.remove(item);
        }
    }

    public static void setFrameDelay(int delay) {
        current = null;

        timer.cancel();
        timer = new Timer();
        frameDelay = delay;
        timer.scheduleAtFixedRate(new RefreshTask(), frameDelay, frameDelay);
    }
}
