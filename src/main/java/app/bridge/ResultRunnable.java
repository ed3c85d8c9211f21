// Hands the parameters of a released track to its callback.
package app.bridge;

import app.plugin.bridge.RenderParams;
import shared.ReleaseCallback;

public final class ResultRunnable implements Runnable {
    public final ReleaseCallback callback;
    public final RenderParams params;
    public final int kind;

    public ResultRunnable(ReleaseCallback callback, RenderParams params, int kind) {
        this.callback = callback;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Hands the RenderParams given at construction straight to the callback, on whichever
        // thread runs this task.
        callback.onReleased(params);
    }
}
