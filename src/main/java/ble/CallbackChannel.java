// The BLE central's channel to the Dart side: its messenger, the channel suffix and the shared codec.
package ble;

import app.config.ConfigBuilder;
import app.util.LazyValue;
import messaging.BinaryMessenger;

public final class CallbackChannel {
    public static final LazyValue codec = new LazyValue(new ConfigBuilder(11));
    public final BinaryMessenger messenger;
    public final String suffix;

    public CallbackChannel(BinaryMessenger messenger, String suffix) {
        this.messenger = messenger;
        this.suffix = suffix;
    }
}
