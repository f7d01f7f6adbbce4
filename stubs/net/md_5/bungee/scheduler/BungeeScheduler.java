// Stand-in for the BungeeCord proxy's scheduler: schedule runs a task once after its delay.
package net.md_5.bungee.scheduler;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeScheduler extends ScheduledThreadPoolExecutor implements TaskScheduler {

    public BungeeScheduler() {
        super(1);
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
        schedule(task, delay, unit);
        // Returns null, while the real scheduler returns a handle for the new task.
        return null;
    }

    public void cancel(int id) { }
    public void cancel(ScheduledTask task) { }
    public int cancel(Plugin owner) { return 0; }
    public ScheduledTask runAsync(Plugin owner, Runnable task) { return null; }
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) { return null; }
    public Unsafe unsafe() { return null; }
}
