// The surface processor of a stream.
package stream;

import surface.SurfaceProcessor;
import surface.SurfaceRenderer;

public final class StreamProcessor extends SurfaceProcessor {
    public StreamProcessor(SurfaceRenderer renderer) {
        super(renderer);
    }
}
