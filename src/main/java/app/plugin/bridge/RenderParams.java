// Parameters built from a RenderConfig and handed back when an audio track is released.
package app.plugin.bridge;

public final class RenderParams {
    public final int count;
    public final int format;
    public final int quality;
    public final boolean isLocked;
    public final boolean flag;
    public final int limit;

    public RenderParams(int count, int format, int quality, boolean isLocked, boolean flag, int limit) {
        this.count = count;
        this.format = format;
        this.quality = quality;
        this.isLocked = isLocked;
        this.flag = flag;
        this.limit = limit;
    }
}
