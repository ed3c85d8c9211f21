// A request for a surface of a given size; it takes one surface only.
package config;

import android.view.Surface;

public final class SurfaceRequest {
    public final int width;
    public final int height;
    public Surface surface;

    public SurfaceRequest(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void provideSurface(Surface surface) {
        if (this.surface != null) {
            throw new IllegalStateException("A surface was already provided for this request");
        }
        this.surface = surface;
    }
}
