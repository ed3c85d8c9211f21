// The BLE peripheral plugin: opens the GATT server with a GattServerBridge and keeps the state its callbacks share.
package app.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ble.PeripheralCallbackApi;

import java.util.HashMap;
import java.util.Map;

public final class UniversalBleHost {
    /**
     * Per-device state keyed by device address, shared with the GATT server callbacks through this
     * host.
     */
    public final Map<String, Integer> mtuByDevice = new HashMap<>();
    public final Map<String, BluetoothDevice> connectedDevices = new HashMap<>();
    /**
     * Main-looper handler, so work posted to it runs on the main thread rather than on the
     * Bluetooth callback thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BluetoothGattServer gattServer;
    public final PeripheralCallbackApi callbackApi;

    public UniversalBleHost(Context context, PeripheralCallbackApi callbackApi) {
        // callbackApi is set before the server opens, so anything reached through the bridge that
        // reads it finds it assigned.
        this.callbackApi = callbackApi;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.gattServer = manager.openGattServer(context, new GattServerBridge(this));
    }

    public static void notifyConnectionStateChanged(UniversalBleHost host, BluetoothDevice device, int status, int newState) {
        String deviceId = device.getAddress();
        // Only STATE_CONNECTED counts as connected; every other new state reports false.
        boolean connected = newState == BluetoothProfile.STATE_CONNECTED;
        // The address is read now, and the Dart call is posted to run later on the main thread.
        host.handler.post(() -> host.callbackApi.onConnectionStateChange(deviceId, connected));
    }
}
