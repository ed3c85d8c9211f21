// The README's example: does the host's part (Android under Robolectric, Dart through the stand-in) and prints what crossed.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import api.ApiContext;
import app.bluetooth.gatt.ServiceHolder;
import app.bluetooth.gatt.UniversalBleHost;
import app.bridge.CustomTabsLauncher;
import app.plugin.bridge.DispatchTask;
import ble.PeripheralCallbackApi;
import dart.DartSide;
import webview.WebViewApiHolder;
import webview.WebViewClientProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BridgeExample {
    @Test
    public void run() {
        // Messages to Dart decode with the service codec. Read requests are answered with the
        // UTF-8 bytes of "72 bpm", which DartSide wraps in a one-item list.
        DartSide dart = new DartSide(ServiceHolder.getService());
        dart.setHandler("dev.flutter.pigeon.universal_ble.UniversalBlePeripheralCallback.onReadRequest",
                request -> "72 bpm".getBytes(StandardCharsets.UTF_8));
        UniversalBleHost host = new UniversalBleHost(RuntimeEnvironment.getApplication(), new PeripheralCallbackApi(dart, ""));
        // The host opens a GATT server. The callback it registered there is taken from the shadow
        // and driven directly, in place of the platform.
        BluetoothGattServerCallback bridge = shadowOf(host.gattServer).getGattServerCallback();

        // A heart-rate service whose characteristic carries a client configuration descriptor, so
        // a descriptor write can turn notifications on.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"), 0);
        BluetoothGattCharacteristic heartRate = new BluetoothGattCharacteristic(UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), 0x12, 1);
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x10);
        heartRate.addDescriptor(cccd);
        service.addCharacteristic(heartRate);
        BluetoothDevice central = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // Events in the order a central produces them: connect, MTU change, a read, a descriptor
        // write that enables notifications, then service added.
        bridge.onConnectionStateChange(central, 0, BluetoothProfile.STATE_CONNECTED);
        bridge.onMtuChanged(central, 185);
        bridge.onCharacteristicReadRequest(central, 1, 0, heartRate);
        bridge.onDescriptorWriteRequest(central, 2, cccd, false, true, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bridge.onServiceAdded(0, service);
        // Work the host posts to the main looper runs only when that looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // The web side gets its own messenger; its codec is set after ApiContext exists, because
        // the codec comes from that context.
        DartSide webDart = new DartSide(null);
        ApiContext apiContext = new ApiContext(webDart);
        webDart.codec = apiContext.getCodec();
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        new DispatchTask(new WebViewClientProxy(new WebViewApiHolder(apiContext)), view, Message.obtain(), Message.obtain(), 1).run();

        // Merged only so one loop prints both sides.
        dart.received.addAll(webDart.received);
        for (DartSide.Received received : dart.received) {
            System.out.println("Dart got " + received.channel() + " " + show(received.message()));
        }
        // Responses the host sent back through the GATT server, such as the answer to the read.
        for (byte[] response : shadowOf(host.gattServer).getResponses()) {
            System.out.println("GATT response " + show(response));
        }
        // The same constructor arguments as the launch-request test.
        Bundle extras = new CustomTabsLauncher(4, false).buildLaunchRequest().intent.getExtras();
        for (String key : extras.keySet()) {
            System.out.println("Launch extra " + key + " = " + extras.get(key));
        }
    }

    /**
     * Arrays print only their identity by default, so byte arrays are spelled out and lists are
     * formatted item by item, recursively.
     */
    private static String show(Object value) {
        if (value instanceof byte[]) {
            return Arrays.toString((byte[]) value);
        }
        return value instanceof List ? ((List<?>) value).stream().map(BridgeExample::show).toList().toString() : String.valueOf(value);
    }
}
