// Answers a read request: a characteristic (kind 1) with the Dart side's value, a descriptor (kind 0) with its stored bytes.
package app.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Arrays;

public final class ReadRequestTask implements Runnable {
    public final UniversalBleHost host;
    public final BluetoothDevice device;
    public final Object attribute;
    public final int offset;
    public final int requestId;
    public final int kind;

    public ReadRequestTask(UniversalBleHost host, BluetoothDevice device, Object attribute, int offset, int requestId, int kind) {
        this.host = host;
        this.device = device;
        this.attribute = attribute;
        this.offset = offset;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 is answered at once from the descriptor; any other kind is treated as a
        // characteristic and goes to the Dart side.
        if (kind == 0) {
            byte[] value = ((BluetoothGattDescriptor) attribute).getValue();
            // Sends the stored bytes from offset on: a 5-byte value read at offset 2 answers with
            // bytes 2 to 4. A null value answers null, and an offset past the end makes
            // copyOfRange throw before any response is sent.
            byte[] answer = value == null ? null : Arrays.copyOfRange(value, offset, value.length);
            host.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, answer);
            return;
        }
        String characteristicId = ((BluetoothGattCharacteristic) attribute).getUuid().toString();
        // The response waits for the Dart reply. A Throwable result fails the request with no
        // bytes; anything else is cast to byte[] and sent as is, without slicing by offset.
        host.callbackApi.onReadRequest(device.getAddress(), characteristicId, offset, result -> {
            if (result instanceof Throwable) {
                host.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, null);
            } else {
                host.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, (byte[]) result);
            }
        });
    }
}
