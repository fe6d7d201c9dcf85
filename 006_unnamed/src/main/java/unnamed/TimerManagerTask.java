package unnamed;

import java.util.TimerTask;

/** Runs one TimerManager tick each time the timer fires. */
public final class TimerManagerTask extends TimerTask {
    public final void run() {
        TimerManager.tick();
    }
}
