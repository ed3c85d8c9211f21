/*
 * Tests that drive a BLE peripheral host through the GATT server callback it registers on
 * Robolectric's shadow server. Each test feeds that callback connection, MTU, read, write,
 * descriptor or service events from a fake device, then checks three things: what the host stored,
 * the pigeon messages recorded by the shared DartSide, and the responses the shadow server
 * captured. Before asserting, each test idles the main looper with runPosted, so that any work the
 * host posted there has run. The subscription registry is static and is cleared before each test.
 */
package app.bluetooth.gatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import ble.PeripheralCallbackApi;
import dart.DartSide;
import dart.DartSide.Received;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GattServerBridgeTest {
    /**
     * Every message channel is this prefix plus a method name, and a host opened with a suffix
     * adds "." plus that suffix, as in "onServiceAdded.x".
     */
    private static final String CHANNEL = "dev.flutter.pigeon.universal_ble.UniversalBlePeripheralCallback.";
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final UUID CHARACTERISTIC = UUID.fromString("0000aaaa-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration Descriptor UUID (0x2902), which the host
     * treats as a subscription switch.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * One DartSide, using the codec from ServiceHolder, serves every host a test opens; received
     * keeps the messages in the order they were sent.
     */
    private final DartSide dart = new DartSide(ServiceHolder.getService());
    private UniversalBleHost host;
    private ShadowBluetoothGattServer server;
    private BluetoothGattServerCallback bridge;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        // The empty suffix keeps channel names as CHANNEL plus the method, with nothing after it.
        host = open("");
        server = shadowOf(host.gattServer);
        bridge = server.getGattServerCallback();
        device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(device).setName("Pixel");
        // The registry is static and would otherwise carry subscriptions from one test into the
        // next.
        SubscriptionRegistry.subscriptions.clear();
    }

    private UniversalBleHost open(String suffix) {
        return new UniversalBleHost(RuntimeEnvironment.getApplication(), new PeripheralCallbackApi(dart, suffix));
    }

    private static void runPosted() {
        // Runs every task posted to the main looper, so the callbacks' messages and responses
        // exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if nothing has been received yet, so call it only after at least one message.
     */
    private Received last() {
        return dart.received.get(dart.received.size() - 1);
    }

    @Test
    public void mtuChangeIsStoredAndSent() {
        // The MTU 185 is kept by address and sent to Dart as the long 185L.
        bridge.onMtuChanged(device, 185);
        // An event without a device is dropped: nothing is stored and nothing is sent, which the
        // size checks confirm.
        bridge.onMtuChanged(null, 100);
        runPosted();
        assertEquals(Integer.valueOf(185), host.mtuByDevice.get(ADDRESS));
        assertEquals(1, host.mtuByDevice.size());
        assertEquals(List.of(new Received(CHANNEL + "onMtuChange", List.of(ADDRESS, 185L))), dart.received);
    }

    @Test
    public void characteristicReadAnswersWithDartValueOrFailure() {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC, 0, 0);
        // No Dart handler is set yet, so the first response the server records is null.
        bridge.onCharacteristicReadRequest(device, 1, 0, characteristic);
        runPosted();
        dart.setHandler(CHANNEL + "onReadRequest", request -> new byte[]{1, 2});
        // With the handler returning {1, 2}, the request goes out with offset 3 as 3L, and the
        // server answers with those bytes.
        bridge.onCharacteristicReadRequest(device, 2, 3, characteristic);
        runPosted();
        assertEquals(new Received(CHANNEL + "onReadRequest", List.of(ADDRESS, CHARACTERISTIC.toString(), 3L)), last());
        assertEquals(2, server.getResponses().size());
        assertNull(server.getResponses().get(0));
        assertArrayEquals(new byte[]{1, 2}, server.getResponses().get(1));

        // Without a GATT server the request never reaches Dart, so received stays at two.
        host.gattServer = null;
        bridge.onCharacteristicReadRequest(device, 3, 0, characteristic);
        runPosted();
        assertEquals(2, dart.received.size());
    }

    @Test
    public void descriptorReadAnswersWithStoredBytesFromOffset() {
        BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(UUID.randomUUID(), 0);
        // A write to a plain descriptor stores its bytes without a response, because
        // responseNeeded is false.
        bridge.onDescriptorWriteRequest(device, 1, descriptor, false, false, 0, new byte[]{5, 6, 7});
        // A read at offset 1 returns the stored bytes from index 1 on: {5, 6, 7} becomes {6, 7}.
        bridge.onDescriptorReadRequest(device, 2, 1, descriptor);
        runPosted();
        assertEquals(1, server.getResponses().size());
        assertArrayEquals(new byte[]{6, 7}, server.getResponses().get(0));
        // A descriptor other than the CCCD changes no subscription and sends nothing to Dart.
        assertTrue(SubscriptionRegistry.subscriptions.isEmpty());
        assertTrue(dart.received.isEmpty());
    }

    @Test
    public void characteristicWriteTellsDartAndRespondsOnlyWhenNeeded() {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC, 0, 0);
        byte[] value = {9, 8};
        // Dart gets the address, the UUID, offset 4 as 4L and the value; responseNeeded is false,
        // so the server records no response.
        bridge.onCharacteristicWriteRequest(device, 1, characteristic, false, false, 4, value);
        runPosted();
        List message = (List) last().message();
        assertEquals(CHANNEL + "onWriteRequest", last().channel());
        assertEquals(List.of(ADDRESS, CHARACTERISTIC.toString(), 4L), message.subList(0, 3));
        assertArrayEquals(value, (byte[]) message.get(3));
        assertTrue(server.getResponses().isEmpty());

        dart.setHandler(CHANNEL + "onWriteRequest", request -> null);
        // With responseNeeded true and a handler that returns null, the server answers with the
        // written value itself.
        bridge.onCharacteristicWriteRequest(device, 2, characteristic, false, true, 0, value);
        runPosted();
        assertEquals(1, server.getResponses().size());
        assertArrayEquals(value, server.getResponses().get(0));
    }

    @Test
    public void connectionStateChangesTrackDevicesAndTellDart() {
        // A connect event stores the device by address and sends true.
        bridge.onConnectionStateChange(device, 0, BluetoothProfile.STATE_CONNECTED);
        runPosted();
        assertEquals(device, host.connectedDevices.get(ADDRESS));
        assertEquals(new Received(CHANNEL + "onConnectionStateChange", List.of(ADDRESS, true)), last());

        // The connecting state is neither sent nor stored: still one message and one device.
        bridge.onConnectionStateChange(device, 0, BluetoothProfile.STATE_CONNECTING);
        runPosted();
        assertEquals(1, dart.received.size());
        assertEquals(1, host.connectedDevices.size());

        // A disconnect event removes the device and sends false.
        bridge.onConnectionStateChange(device, 0, BluetoothProfile.STATE_DISCONNECTED);
        runPosted();
        assertTrue(host.connectedDevices.isEmpty());
        assertEquals(new Received(CHANNEL + "onConnectionStateChange", List.of(ADDRESS, false)), last());
    }

    @Test
    public void cccdWritesSubscribeAndUnsubscribe() {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC, 0, 0);
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD, 0);
        characteristic.addDescriptor(cccd);
        String uuid = CHARACTERISTIC.toString();

        // Enabling notifications adds the characteristic's UUID to the device's set, sends the
        // change together with the device name, and echoes the value because a response was
        // requested.
        bridge.onDescriptorWriteRequest(device, 1, cccd, false, true, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        runPosted();
        assertEquals(Set.of(uuid), SubscriptionRegistry.subscriptions.get(ADDRESS));
        assertEquals(new Received(CHANNEL + "onSubscriptionChange", List.of(ADDRESS, uuid, true, "Pixel")), last());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, server.getResponses().get(0));

        // Disabling leaves an empty set under the address rather than removing the entry, and
        // since no response was requested the server still has just one.
        bridge.onDescriptorWriteRequest(device, 2, cccd, false, false, 0, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        runPosted();
        assertEquals(Set.of(), SubscriptionRegistry.subscriptions.get(ADDRESS));
        assertEquals(new Received(CHANNEL + "onSubscriptionChange", List.of(ADDRESS, uuid, false, "Pixel")), last());
        assertEquals(1, server.getResponses().size());
    }

    @Test
    public void serviceAddedSendsUuidOrErrorOnSuffixedChannel() {
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        String uuid = service.getUuid().toString();
        // Status 0 sends the UUID with a null error, while status 257 from a second host, opened
        // with suffix "x", sends "Adding Service failed" on the suffixed channel.
        bridge.onServiceAdded(0, service);
        shadowOf(open("x").gattServer).getGattServerCallback().onServiceAdded(257, service);
        runPosted();
        // Arrays.asList is used here because List.of rejects the null error slot.
        assertEquals(List.of(
                new Received(CHANNEL + "onServiceAdded", Arrays.asList(uuid, null)),
                new Received(CHANNEL + "onServiceAdded.x", List.of(uuid, "Adding Service failed"))), dart.received);
    }

    @Test
    public void serviceCodecIsBuiltOnceAndRoundTrips() {
        // The same instance comes back on every call, and encoding then decoding keeps the string,
        // the Long, the boolean and the null.
        assertSame(ServiceHolder.getService(), ServiceHolder.getService());
        List<Object> message = Arrays.asList("id", 7L, true, null);
        assertEquals(message, ServiceHolder.getService().decodeMessage(ServiceHolder.getService().encodeMessage(message)));
    }
}
