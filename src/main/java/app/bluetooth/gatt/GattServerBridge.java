/*
 * Receives Android GATT server callbacks and turns each one into a task posted to the host's
 * handler, so request handling and event delivery run on that handler's thread rather than inside
 * the callback. Shared state is updated inline before or alongside the post. That state is the
 * host's MTU map, its connected-device map and the static subscription registry, each locked on
 * the map object itself. Read and write requests carry their request id and offset into the posted
 * tasks so a later reply can match the original request. The descriptor-write path also records
 * which characteristics each device has subscribed to.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import app.bridge.DispatchTask;
import app.events.MtuChangedTask;
import app.tasks.ConnectionStateTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class GattServerBridge extends BluetoothGattServerCallback {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Host whose handler, maps and gatt server every callback uses; fixed once at construction.
     */
    public final UniversalBleHost server;

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        super.onMtuChanged(device, mtu);
        // A null device or address skips both the map update and the event, so no MTU is ever
        // stored under a null key.
        String deviceId = device != null ? device.getAddress() : null;
        if (deviceId != null) {
            // Writes lock on the map object itself, so any reader must lock the same object to see
            // a consistent value.
            synchronized (server.mtuByDevice) {
                server.mtuByDevice.put(deviceId, mtu);
            }
            server.handler.post(new MtuChangedTask(server, deviceId, mtu, 7));
        }
    }

    public GattServerBridge(UniversalBleHost host) {
        this.server = host;
    }

    @Override
    public void onCharacteristicReadRequest(
            BluetoothDevice device,
            int requestId,
            int offset,
            BluetoothGattCharacteristic characteristic
    ) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
        // With no gatt server on the host, the read is dropped here and no task is queued for it.
        if (server.gattServer == null) {
            return;
        }
        server.handler.post(new ReadRequestTask(
                server,
                device,
                characteristic,
                offset,
                requestId,
                1
        ));
    }

    @Override
    public void onCharacteristicWriteRequest(
            BluetoothDevice device,
            int requestId,
            BluetoothGattCharacteristic characteristic,
            boolean preparedWrite,
            boolean responseNeeded,
            int offset,
            byte[] value
    ) {
        super.onCharacteristicWriteRequest(
                device,
                requestId,
                characteristic,
                preparedWrite,
                responseNeeded,
                offset,
                value
        );
        
        server.handler.post(new WriteRequestTask(
                server,
                device,
                characteristic,
                offset,
                value,
                responseNeeded,
                requestId
        ));
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        super.onConnectionStateChange(device, status, newState);
        // Only STATE_DISCONNECTED (0) and STATE_CONNECTED (2) are acted on; transitional states
        // such as connecting or disconnecting return without any change.
        if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                return;
            }
            synchronized (server.connectedDevices) {
                server.connectedDevices.put(device.getAddress(), device);
            }
            // A connect both queues a task and notifies listeners, while a disconnect below only
            // removes the device and notifies.
            server.handler.post(new ConnectionStateTask(server, device, 2));
            UniversalBleHost.notifyConnectionStateChanged(server, device, status, newState);
            return;
        }
        synchronized (server.connectedDevices) {
            server.connectedDevices.remove(device.getAddress());
        }
        UniversalBleHost.notifyConnectionStateChanged(server, device, status, newState);
    }

    @Override
    public void onDescriptorReadRequest(
            BluetoothDevice device,
            int requestId,
            int offset,
            BluetoothGattDescriptor descriptor
    ) {
        super.onDescriptorReadRequest(device, requestId, offset, descriptor);
        server.handler.post(new ReadRequestTask(
                server,
                device,
                descriptor,
                offset,
                requestId,
                0
        ));
    }

    @Override
    public void onDescriptorWriteRequest(
            BluetoothDevice device,
            int requestId,
            BluetoothGattDescriptor descriptor,
            boolean preparedWrite,
            boolean responseNeeded,
            int offset,
            byte[] value
    ) {
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
        // The written bytes are stored on the descriptor before any check, so every descriptor
        // write is kept, not just CCCD writes.
        descriptor.setValue(value);
        String normalizedUuid = descriptor.getUuid().toString().toLowerCase(Locale.ROOT);
        // Client Characteristic Configuration descriptor
        if (normalizedUuid.equals("00002902-0000-1000-8000-00805f9b34fb")) {
            // Only the exact enable-notification or enable-indication bytes count as subscribed;
            // the disable value or any other payload is treated as an unsubscribe.
            boolean subscribed = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value)
                    || Arrays.equals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, value);

            // Unlike the descriptor UUID, this characteristic UUID is used as toString() returns
            // it, with no lowercasing, and it is the key stored in the registry.
            String characteristicUuid = descriptor.getCharacteristic().getUuid().toString();
            String deviceId = device != null ? device.getAddress() : null;
            if (deviceId != null) {
                server.handler.post(new SubscriptionTask(
                        server,
                        deviceId,
                        characteristicUuid,
                        subscribed,
                        device
                ));
                HashMap subscriptions = SubscriptionRegistry.subscriptions;
                synchronized (subscriptions) {
                    Set subscribedCharacteristics = (Set) subscriptions.get(deviceId);
                    if (subscribedCharacteristics == null) {
                        // A set is created even for an unsubscribe, so a device that only ever
                        // unsubscribed still gets an empty entry; a LinkedHashSet also ignores a
                        // repeated subscribe.
                        subscribedCharacteristics = new LinkedHashSet();
                        subscriptions.put(deviceId, subscribedCharacteristics);
                    }
                    if (subscribed) {
                        subscribedCharacteristics.add(characteristicUuid);
                    } else {
                        subscribedCharacteristics.remove(characteristicUuid);
                    }
                }
            }
        }
        // A reply task is queued only when the client asked for one; the subscription bookkeeping
        // above runs either way.
        if (responseNeeded) {
            server.handler.post(new DescriptorWriteTask(
                    server,
                    device,
                    descriptor,
                    offset,
                    value,
                    requestId
            ));
        }
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        super.onServiceAdded(status, service);
        // Any status other than GATT_SUCCESS (0) becomes an error message, and null is passed on
        // success.
        String errorMessage = status != BluetoothGatt.GATT_SUCCESS ? "Adding Service failed" : null;
        server.handler.post(new DispatchTask(server, service, errorMessage, 14));
    }
}
