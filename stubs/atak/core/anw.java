package atak.core;

/**
 * Stand-in for the host map app's deferred task: a() runs the task on a background thread.
 */
public class anw {
    private final String name;
    private final Runnable task;

    public anw(String name, Runnable task) {
        this.name = name;
        this.task = task;
    }

    public void a() {
        new Thread(task, name).start();
    }
}
