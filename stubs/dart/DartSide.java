// Stand-in for the Flutter engine and its Dart side: keeps each message it gets and answers through handlers registered per channel.
package dart;

import messaging.BinaryMessenger;
import messaging.MessageCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class DartSide implements BinaryMessenger {
    /** A message as the Dart side decoded it. */
    public record Received(String channel, Object message) {
    }

    public final List<Received> received = new ArrayList<>();
    private final Map<String, Function<Object, Object>> handlers = new HashMap<>();
    public MessageCodec codec;

    public DartSide(MessageCodec codec) {
        this.codec = codec;
    }

    /** The handler's answer goes back as the one-item list that pigeon expects. */
    public void setHandler(String channel, Function<Object, Object> handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        Object decoded = codec.decodeMessage(message);
        received.add(new Received(channel, decoded));
        Function<Object, Object> handler = handlers.get(channel);
        if (callback != null) {
            callback.reply(handler == null ? null : codec.encodeMessage(Collections.singletonList(handler.apply(decoded))));
        }
    }
}
