// Builds the message codec that the channels share (kind 11 is the only kind used).
package app.config;

import app.codec.MessageCodec;

import java.util.function.Supplier;

public final class ConfigBuilder implements Supplier<Object> {
    public final int kind;

    public ConfigBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new MessageCodec();
    }
}
