// Tells the Dart side what happens on the BLE peripheral (GATT server) side.
package ble;

import app.bluetooth.gatt.ServiceHolder;
import channel.BasicMessageChannel;
import common.ChannelNames;
import messaging.BinaryMessenger;
import reply.ReplyHandler;

import java.util.function.Consumer;

import kotlin.collections.CollectionsKt;

public final class PeripheralCallbackApi {
    public final BinaryMessenger messenger;
    public final String channelSuffix;

    public PeripheralCallbackApi(BinaryMessenger messenger, String channelSuffix) {
        this.messenger = messenger;
        this.channelSuffix = channelSuffix;
    }

    public void onMtuChange(String deviceId, long mtu) {
        // Events with nothing to answer use a ReplyHandler(21) instead of a caller's callback.
        send("onMtuChange", new Object[]{deviceId, mtu}, new ReplyHandler(21));
    }

    public void onConnectionStateChange(String deviceId, boolean connected) {
        send("onConnectionStateChange", new Object[]{deviceId, connected}, new ReplyHandler(21));
    }

    /**
     * Read and write requests pass the caller's callback through, so the GATT response can wait
     * for the Dart reply.
     */
    public void onReadRequest(String deviceId, String characteristicId, long offset, Consumer<Object> callback) {
        send("onReadRequest", new Object[]{deviceId, characteristicId, offset}, callback);
    }

    public void onWriteRequest(String deviceId, String characteristicId, long offset, byte[] value, Consumer<Object> callback) {
        send("onWriteRequest", new Object[]{deviceId, characteristicId, offset, value}, callback);
    }

    public void onSubscriptionChange(String deviceId, String characteristicId, boolean subscribed, String name) {
        send("onSubscriptionChange", new Object[]{deviceId, characteristicId, subscribed, name}, new ReplyHandler(21));
    }

    private void send(String method, Object[] args, Consumer<Object> callback) {
        // Builds one channel name per method: method onMtuChange with suffix x gives
        // dev.flutter.pigeon.universal_ble.UniversalBlePeripheralCallback.onMtuChange.x. An empty
        // suffix adds nothing.
        String suffix = channelSuffix.length() > 0 ? ".".concat(channelSuffix) : "";
        String channelName = ChannelNames.concat("dev.flutter.pigeon.universal_ble.UniversalBlePeripheralCallback." + method, suffix);
        // A new channel is made per call, with the codec from ServiceHolder. The args go as a list
        // in array order, and the decoded reply reaches the callback through ChannelReply.
        new BasicMessageChannel(messenger, channelName, ServiceHolder.getService(), null, 10).send(CollectionsKt.listOf(args), new ChannelReply(callback, channelName, 5));
    }
}
