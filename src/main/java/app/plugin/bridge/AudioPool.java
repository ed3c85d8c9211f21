// Releases audio tracks on one shared thread, which DispatchTask kind 0 shuts down after the last pending release.
package app.plugin.bridge;

import android.media.AudioTrack;
import android.os.Handler;

import shared.ReleaseCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AudioPool {
    public static final Object lock = new Object();
    public static int pendingCount;
    public static ExecutorService executor;

    public static void release(AudioTrack track, ReleaseCallback callback, Handler handler, RenderParams params) {
        synchronized (lock) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            pendingCount++;
            executor.execute(new DispatchTask(track, callback, handler, params, 0));
        }
    }
}
