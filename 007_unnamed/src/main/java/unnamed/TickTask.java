package unnamed;

import java.util.TimerTask;

/**
 * Timer task that forwards each firing to TickScheduler.tick.
 */
public final class TickTask extends TimerTask {

    public final void run() {
        TickScheduler.tick();
    }
}
