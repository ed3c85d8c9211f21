// The platform bridge a PluginHost gets when none is given.
package app.plugin.bridge;

import platform.PlatformBridge;

public final class BridgeDefaults {
    public static final PlatformBridge bridge = new PlatformBridge();
}
