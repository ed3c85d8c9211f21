// Reports BLE central connection changes to the Dart side.
package ble;

import channel.BasicMessageChannel;
import common.ChannelNames;
import messaging.MessageCodec;

import java.util.function.Consumer;

import kotlin.collections.CollectionsKt;

public final class ConnectionManager {
    public final CallbackChannel callbackChannel;

    public ConnectionManager(CallbackChannel callbackChannel) {
        this.callbackChannel = callbackChannel;
    }

    public void sendDeviceEvent(String deviceId, String error, boolean connected, String name, Consumer<Object> callback) {
        String suffix = callbackChannel.suffix;
        // A non-empty suffix is joined with a dot, so suffix "a" gives ...onConnectionChanged.a;
        // an empty suffix leaves the base name.
        String channelName = ChannelNames.concat("dev.flutter.pigeon.universal_ble.UniversalBleCallbackChannel.onConnectionChanged", suffix.length() > 0 ? ".".concat(suffix) : "");
        // The codec is built once, on first use, and shared by every CallbackChannel.
        MessageCodec codec = (MessageCodec) CallbackChannel.codec.getValue();
        // The list order deviceId, connected, error, name differs from the parameter order. The
        // channel name also goes to ChannelReply.
        new BasicMessageChannel(callbackChannel.messenger, channelName, codec, null, 10).send(CollectionsKt.listOf(new Object[]{deviceId, connected, error, name}), new ChannelReply(callback, channelName, 0));
    }
}
