// Forwards a font load's outcome, then shuts down the executor that loaded it.
package fonts;

import support.LoadCallback;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Wraps the callback for a single load: whichever outcome arrives shuts the executor down.
 */
public final class LoadCallbackBridge implements LoadCallback {
    public final LoadCallback callback;
    public final ThreadPoolExecutor executor;

    public LoadCallbackBridge(LoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(byte[] font) {
        // The finally block shuts the executor down even if the callback throws. Shutdown lets
        // tasks already queued finish but takes no new ones.
        try {
            callback.onLoaded(font);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
