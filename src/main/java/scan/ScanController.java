// Starts BLE scans on the adapter's scanner; retryPending marks a restart waiting to run.
package scan;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

public final class ScanController {
    public final BluetoothLeScanner scanner;
    public boolean retryPending;

    public ScanController(BluetoothLeScanner scanner) {
        this.scanner = scanner;
    }

    public void startScan(List filters, ScanSettings settings, ScanCallback callback) {
        scanner.startScan((List<ScanFilter>) filters, settings, callback);
    }
}
