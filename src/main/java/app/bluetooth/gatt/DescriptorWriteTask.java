// Confirms a descriptor write to the central, echoing the written bytes.
package app.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Holds one descriptor write request until run answers it.
 */
public final class DescriptorWriteTask implements Runnable {
    public final UniversalBleHost host;
    public final BluetoothDevice device;
    public final BluetoothGattDescriptor descriptor;
    public final int offset;
    public final byte[] value;
    public final int requestId;

    public DescriptorWriteTask(UniversalBleHost host, BluetoothDevice device, BluetoothGattDescriptor descriptor, int offset, byte[] value, int requestId) {
        this.host = host;
        this.device = device;
        this.descriptor = descriptor;
        this.offset = offset;
        this.value = value;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Reports GATT_SUCCESS and echoes the received bytes at the received offset. Nothing here
        // stores the value in the descriptor, so the response only confirms what the central sent.
        host.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
    }
}
