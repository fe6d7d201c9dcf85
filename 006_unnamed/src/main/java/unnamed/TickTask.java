/*
 * Timer task whose every run calls tick() on the PeriodicPinger given to its constructor.
 */
package unnamed;

import java.util.TimerTask;

public final class TickTask extends TimerTask {
    public PeriodicPinger owner;
    public TickTask(PeriodicPinger po) {
        this.owner = po;
    }

    public final void run() {
            owner.tick();
    }
}
