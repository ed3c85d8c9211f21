// Hands a characteristic write to the Dart side and, when the central wants one, answers after it.
package app.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import reply.ReplyHandler;

import java.util.function.Consumer;

public final class WriteRequestTask implements Runnable {
    public final UniversalBleHost host;
    public final BluetoothDevice device;
    public final BluetoothGattCharacteristic characteristic;
    public final int offset;
    public final byte[] value;
    public final boolean responseNeeded;
    public final int requestId;

    public WriteRequestTask(UniversalBleHost host, BluetoothDevice device, BluetoothGattCharacteristic characteristic, int offset, byte[] value, boolean responseNeeded, int requestId) {
        this.host = host;
        this.device = device;
        this.characteristic = characteristic;
        this.offset = offset;
        this.value = value;
        this.responseNeeded = responseNeeded;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Default reply handler for writes that need no response; with it, nothing answers the
        // central from this task.
        Consumer<Object> callback = new ReplyHandler(22);
        // When the central asked for a response, the answer waits for the Dart side. A Throwable
        // reply sends GATT_FAILURE with no bytes; any other reply sends GATT_SUCCESS echoing the
        // written value at its offset, whatever the reply holds.
        if (responseNeeded) {
            callback = result -> {
                if (result instanceof Throwable) {
                    host.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, null);
                } else {
                    host.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                }
            };
        }
        // The address and the characteristic UUID string identify the write for the Dart side;
        // offset is widened to the long that onWriteRequest takes.
        host.callbackApi.onWriteRequest(device.getAddress(), characteristic.getUuid().toString(), offset, value, callback);
    }
}
