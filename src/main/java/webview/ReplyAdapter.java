// Reads a pigeon reply: [code, message, details] is an error, a one-item list the result, anything else no Dart handler.
package webview;

import channel.BasicMessageChannel;

import java.util.List;
import java.util.function.Consumer;

public class ReplyAdapter implements BasicMessageChannel.Reply {
    public final Consumer<Object> handler;
    public final String channelName;
    public final int kind;

    public ReplyAdapter(Consumer<Object> handler, int kind) {
        this(handler, null, kind);
    }

    protected ReplyAdapter(Consumer<Object> handler, String channelName, int kind) {
        this.handler = handler;
        this.channelName = channelName;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List)) {
            // With no channel name the suffix is empty and the message ends at "channel"; with the
            // name "maps" it becomes `...on channel: "maps".`.
            String channel = channelName == null ? "" : ": \"" + channelName + "\".";
            handler.accept(new IllegalStateException("Unable to establish connection on channel" + channel));
            return;
        }
        List list = (List) reply;
        // Two or more items count as an error: only the first two form the message, so ["E1", "bad
        // input", details] gives "E1: bad input" and any details are dropped.
        if (list.size() > 1) {
            handler.accept(new RuntimeException(list.get(0) + ": " + list.get(1)));
        } else {
            // An empty list passes null to the handler, and a one-item list passes its only item.
            handler.accept(list.isEmpty() ? null : list.get(0));
        }
    }
}
