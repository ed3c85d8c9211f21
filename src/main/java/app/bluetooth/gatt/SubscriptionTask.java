// Tells the Dart side that a device subscribed to, or unsubscribed from, a characteristic.
package app.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;

/**
 * Carries one subscription change from the GATT server callback to run, which passes it on
 * unchanged.
 */
public final class SubscriptionTask implements Runnable {
    public final UniversalBleHost host;
    public final String deviceId;
    public final String characteristicUuid;
    public final boolean subscribed;
    public final BluetoothDevice device;

    public SubscriptionTask(UniversalBleHost host, String deviceId, String characteristicUuid, boolean subscribed, BluetoothDevice device) {
        this.host = host;
        this.deviceId = deviceId;
        this.characteristicUuid = characteristicUuid;
        this.subscribed = subscribed;
        this.device = device;
    }

    @Override
    public void run() {
        // The device name is read when the task runs, not when it was built, and is sent alongside
        // the address given as deviceId.
        host.callbackApi.onSubscriptionChange(deviceId, characteristicUuid, subscribed, device.getName());
    }
}
