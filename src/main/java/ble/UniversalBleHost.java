// The BLE central plugin, with the manager that reports connection changes.
package ble;

public final class UniversalBleHost {
    public final ConnectionManager connectionManager;

    public UniversalBleHost(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }
}
