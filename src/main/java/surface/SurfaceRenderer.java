// Gives each surface request a Surface backed by a texture of the requested size.
package surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import config.SurfaceRequest;

public final class SurfaceRenderer {
    public void attach(SurfaceRequest request) {
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(request.width, request.height);
        request.provideSurface(new Surface(texture));
    }
}
