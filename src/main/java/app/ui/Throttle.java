package app.ui;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class Throttle {
    private Throttle() {
    }

    /**
     * Runs the task once after the delay, on a background thread rather than the event thread.
     */
    public static void schedule(Runnable task, long delayMillis) {
        // The task runs in the common pool, so Swing work inside it must go back to the event
        // thread.
        CompletableFuture.delayedExecutor(delayMillis, TimeUnit.MILLISECONDS).execute(task);
    }
}
