// A pigeon reply reader that names its channel when no Dart handler answers.
package ble;

import webview.ReplyAdapter;

import java.util.function.Consumer;

public final class ChannelReply extends ReplyAdapter {
    public ChannelReply(Consumer<Object> handler, String channelName, int kind) {
        super(handler, channelName, kind);
    }
}
