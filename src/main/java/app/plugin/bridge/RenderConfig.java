package app.plugin.bridge;

import source.ImageSource;
import filter.ImageFilter;

/** Immutable set of settings from which {@link RenderParams} are built. */
public final class RenderConfig {

    public final ImageSource settings;


    public final int frameRate;


    public final int colorMode;


    public final int depth;


    public final int format;


    public final int quality;


    public final int count;


    public final int limit;


    public final ImageFilter filter;


    public final boolean isEnabled;


    public final boolean isVisible;


    public final boolean isLocked;


    public RenderConfig(ImageSource settings, int frameRate, int colorMode, int depth, int format, int quality, int count, int limit, ImageFilter filter, boolean isEnabled, boolean isVisible, boolean isLocked) {
        this.settings = settings;
        this.frameRate = frameRate;
        this.colorMode = colorMode;
        this.depth = depth;
        this.format = format;
        this.quality = quality;
        this.count = count;
        this.limit = limit;
        this.filter = filter;
        this.isEnabled = isEnabled;
        this.isVisible = isVisible;
        this.isLocked = isLocked;
    }

    /**
     * Builds the parameters from this configuration.
     *
     * @return new parameters; their flag is set when the color mode is 1
     */
    public final RenderParams toParams() {
        // Arguments go in the order count, format, quality, isLocked, flag, limit. Only colorMode
        // 1 sets the flag; 0, 2 or any other value clears it. Settings, frameRate, depth, filter,
        // isEnabled and isVisible are not passed on.
        return new RenderParams(this.count, this.format, this.quality, this.isLocked, this.colorMode == 1, this.limit);
    }
}
