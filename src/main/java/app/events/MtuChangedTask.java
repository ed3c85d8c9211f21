// Tells the Dart side a device's new MTU.
package app.events;

import app.bluetooth.gatt.UniversalBleHost;

public final class MtuChangedTask implements Runnable {
    public final UniversalBleHost host;
    public final String deviceId;
    public final int mtu;
    public final int kind;

    public MtuChangedTask(UniversalBleHost host, String deviceId, int mtu, int kind) {
        this.host = host;
        this.deviceId = deviceId;
        this.mtu = mtu;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The int mtu is widened to the long that onMtuChange takes; the host's mtuByDevice map is
        // not touched here.
        host.callbackApi.onMtuChange(deviceId, mtu);
    }
}
