// A task waiting in a serial queue, with the executor to run it on.
package util;

import java.util.concurrent.Executor;

public final class PendingTask {
    public final Runnable runnable;
    public final Executor executor;

    public PendingTask(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}
