/*
 * Timer task that forwards each firing to UpdateScheduler.tick.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask
{
    public final void run()
    {
        UpdateScheduler.tick();
    }
}
