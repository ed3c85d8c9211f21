// Runs one task of a serial queue, then starts the next.
package support;

import app.bridge.CustomTabsLauncher;

public final class SerialTask implements Runnable {
    public final CustomTabsLauncher launcher;
    public final Runnable runnable;
    public final int kind;

    public SerialTask(CustomTabsLauncher launcher, Runnable runnable, int kind) {
        this.launcher = launcher;
        this.runnable = runnable;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            launcher.runNext();
        }
    }
}
