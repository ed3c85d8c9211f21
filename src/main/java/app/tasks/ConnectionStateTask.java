// Kind 2: a central that connected; the server connects back to keep the link.
package app.tasks;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.gatt.UniversalBleHost;

public final class ConnectionStateTask implements Runnable {
    public final UniversalBleHost host;
    public final BluetoothDevice device;
    public final int kind;

    public ConnectionStateTask(UniversalBleHost host, BluetoothDevice device, int kind) {
        this.host = host;
        this.device = device;
        this.kind = kind;
    }

    @Override
    public void run() {
        host.gattServer.connect(device, false);
    }
}
