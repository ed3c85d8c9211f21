// A processor that renders into surfaces its renderer attaches; released once it is shut.
package surface;

public class SurfaceProcessor {
    public final SurfaceRenderer renderer;
    public boolean released;

    public SurfaceProcessor(SurfaceRenderer renderer) {
        this.renderer = renderer;
    }
}
