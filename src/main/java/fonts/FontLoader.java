// Reads a font from its content provider on the executor it is given.
package fonts;

import android.content.Context;
import android.net.Uri;

import support.LoadCallback;

import java.io.InputStream;
import java.util.concurrent.Executor;

public final class FontLoader {
    /**
     * Guards executor, which may be set from another thread. It must be set before load, since a
     * null executor makes the execute call throw.
     */
    public final Object lock = new Object();
    public Executor executor;
    private final Context context;
    private final String authority;

    public FontLoader(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    public void load(LoadCallback callback) {
        Executor executor;
        synchronized (lock) {
            // Only the read of the field is locked, so the load itself runs without holding lock.
            executor = this.executor;
        }
        executor.execute(() -> {
            byte[] font;
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse("content://" + authority))) {
                font = in.readAllBytes();
            } catch (Throwable error) {
                callback.onFailed(error);
                return;
            }
            callback.onLoaded(font);
        });
    }
}
