/*
 * Holds one static LazyValue built from a ConfigBuilder when the class loads; getService returns
 * its value cast to MessageCodec, throwing ClassCastException for any other type.
 */
package app.bluetooth.gatt;

import app.codec.MessageCodec;
import app.config.ConfigBuilder;
import app.util.LazyValue;

public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    public static final LazyValue lazyService;

    public static MessageCodec getService() {
        return (MessageCodec) lazyService.getValue();
    }

    static {
        ConfigBuilder builder = new ConfigBuilder(11);
        lazyService = new LazyValue(builder);
    }
}
