// The tag and event sink a PluginHost gets when none are given.
package app.plugin.bridge;

public final class HostDefaults {
    public static final String tag = "PluginHost";
    public static final channel.EventSink sink = new channel.EventSink(null);
}
