/*
 * Holds the state of one plugin host: a platform bridge, device listener, Android context, tag,
 * event sink, enabled flag and label. A second constructor fills the bridge, tag and sink from
 * shared defaults.
 */
package app.plugin.bridge;

import android.content.Context;

import platform.PlatformBridge;
import device.DeviceListener;

public final class PluginHost {

    public final Object tag;


    public final Object bridge;


    public Object listener;


    public final Object sink;


    public boolean enabled;


    public final Context context;


    public Object label;


    public PluginHost(PlatformBridge bridge, DeviceListener listener, Context context, String tag, channel.EventSink sink, boolean enabled, String label) {
        this.bridge = bridge;
        this.listener = listener;
        this.context = context;
        this.tag = tag;
        this.sink = sink;
        this.enabled = enabled;
        this.label = label;
    }

    /** Creates a host whose bridge, tag and sink are taken from the shared defaults. */
    public PluginHost(Context context) {
        // In this form, listener and label stay null and enabled stays false.
        this.context = context;
        this.bridge = BridgeDefaults.bridge;
        this.tag = HostDefaults.tag;
        this.sink = HostDefaults.sink;
    }
}
