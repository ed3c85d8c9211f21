/*
 * Runs DispatchTask with each kind number the tests use and checks where the work lands: a Dart
 * message on a pigeon channel, an Android log entry, a camera capture callback or a started BLE
 * scan. Each task is built from a target, up to three arguments and a trailing kind number, and
 * run() is called directly on the test thread, so effects can be checked right after it. Messages
 * sent to Dart are read from DartSide's received list and log lines from ShadowLog. AudioPool's
 * release and RenderConfig.toParams are tested alongside.
 */
package app.plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import api.ApiContext;
import ble.CallbackChannel;
import ble.ConnectionManager;
import ble.GattHost;
import ble.UniversalBleHost;
import com.blackbox.plog.pLogs.models.LogLevel;
import dart.DartSide;
import dart.DartSide.Received;
import scan.ScanController;
import tracking.CaptureCallbackHolder;
import webview.WebViewApiHolder;
import webview.WebViewClientProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginDispatchTaskTest {
    /**
     * Channel prefixes; the method name is appended, and for some calls a per-instance suffix
     * after a dot.
     */
    private static final String WEB = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.";
    private static final String CENTRAL = "dev.flutter.pigeon.universal_ble.UniversalBleCallbackChannel.";

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty received
     * list. Messages decode with the BLE callback channel's codec unless a test swaps it.
     */
    private final DartSide dart = new DartSide((messaging.MessageCodec) CallbackChannel.codec.getValue());

    /**
     * A small 16-bit mono track at 8000 Hz with a 1024-byte buffer, enough for the pool to
     * release.
     */
    private static AudioTrack track() {
        return new AudioTrack.Builder().setBufferSizeInBytes(1024).setAudioFormat(new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(8000).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()).build();
    }

    /** A web request of the kind Chromium hands to a WebViewClient. */
    public static WebResourceRequest request() {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://example.test");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void audioReleaseRunsOnPoolAndReportsBack() throws Exception {
        List<RenderParams> released = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper());
        // Two different parameter sets, so each callback can be matched to its own release.
        RenderParams first = new RenderParams(1, 2, 3, false, false, 4);
        RenderParams second = new RenderParams(5, 6, 7, true, true, 8);
        AudioTrack a = track();
        AudioTrack b = track();
        ExecutorService executor;
        // Holding AudioPool.lock across both submits and the read keeps them in one step, so the
        // captured executor is the one that got both tasks.
        synchronized (AudioPool.lock) {
            AudioPool.release(a, released::add, handler, first);
            AudioPool.release(b, released::add, handler, second);
            executor = AudioPool.executor;
        }
        // Termination within five seconds shows the pool shuts its executor down once the work
        // drains. The field is then cleared, so a later release starts a new one.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertNull(AudioPool.executor);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, a.getState());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, b.getState());
        // Results come back through the main-looper handler, so they arrive only once that looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(first, second), released);

        synchronized (AudioPool.lock) {
            // With a null listener the track is still released, but nothing is reported and
            // released stays at two.
            AudioPool.release(track(), null, handler, first);
            executor = AudioPool.executor;
        }
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, released.size());
    }

    @Test
    public void webViewClientEventsReachDartAsTheSameObjects() {
        ApiContext apiContext = new ApiContext(dart);
        // ApiContext needs the messenger first and the codec comes from the context, so the codec
        // is set after both exist.
        dart.codec = apiContext.getCodec();
        WebViewClientProxy proxy = new WebViewClientProxy(new WebViewApiHolder(apiContext));
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        Message dontResend = Message.obtain();
        Message resend = Message.obtain();
        SslErrorHandler sslHandler = new SslErrorHandler();
        SslError sslError = new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://example.test");
        WebResourceRequest request = request();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "host lookup";
            }
        };
        WebResourceResponse response = new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, null);
        // Kinds 1 to 4 map to onFormResubmission, onReceivedSslError, onReceivedRequestError and
        // onReceivedHttpError. Each message lists the proxy, the view and the two arguments,
        // compared entry by entry with the originals.
        new DispatchTask(proxy, view, dontResend, resend, 1).run();
        new DispatchTask(proxy, view, sslHandler, sslError, 2).run();
        new DispatchTask(proxy, view, request, error, 3).run();
        new DispatchTask(proxy, view, request, response, 4).run();
        assertEquals(List.of(
                new Received(WEB + "onFormResubmission", List.of(proxy, view, dontResend, resend)),
                new Received(WEB + "onReceivedSslError", List.of(proxy, view, sslHandler, sslError)),
                new Received(WEB + "onReceivedRequestError", List.of(proxy, view, request, error)),
                new Received(WEB + "onReceivedHttpError", List.of(proxy, view, request, response))), dart.received);

        // A null view fails before anything is sent: the message names viewArg and the received
        // count stays at four.
        NullPointerException thrown = assertThrows(NullPointerException.class,
                () -> new DispatchTask(proxy, null, dontResend, resend, 1).run());
        assertTrue(thrown.getMessage().contains("viewArg"));
        assertEquals(4, dart.received.size());
    }

    @Test
    public void pLogKindsWriteToTheAndroidLog() {
        // Kind 5 logs text at the given level, giving "open: ready" at WARN. Kinds 6 and 7 log the
        // stack trace of an Exception or of any Throwable, which begins with the class name and
        // message.
        new DispatchTask("Player", "open", "ready", LogLevel.WARNING, 5).run();
        new DispatchTask("Player", "seek", LogLevel.ERROR, new IllegalStateException("bad seek"), 6).run();
        new DispatchTask("Player", "stop", LogLevel.INFO, new Error("stopped"), 7).run();
        // The log tag is the class name passed as the first argument.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Player");
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("open: ready", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(1).msg.startsWith("seek: java.lang.IllegalStateException: bad seek"));
        assertEquals(Log.INFO, logs.get(2).type);
        assertTrue(logs.get(2).msg.startsWith("stop: java.lang.Error: stopped"));
    }

    @Test
    public void captureEventsReachTheHeldCallback() {
        List<List<Object>> calls = new ArrayList<>();
        CaptureCallbackHolder holder = new CaptureCallbackHolder(new CameraCaptureSession.CaptureCallback() {
            public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult t) {
                calls.add(Arrays.asList("completed", s, r, t));
            }

            public void onCaptureProgressed(CameraCaptureSession s, CaptureRequest r, CaptureResult t) {
                calls.add(Arrays.asList("progressed", s, r, t));
            }

            public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure f) {
                calls.add(Arrays.asList("failed", s, r, f));
            }
        });
        CaptureRequest request = Shadow.newInstanceOf(CaptureRequest.class);
        TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder().build();
        CaptureFailure failure = new CaptureFailure(request, CaptureFailure.REASON_ERROR, false, 1, 2L, "0");
        // Kinds 8, 9 and 10 reach onCaptureCompleted, onCaptureProgressed and onCaptureFailed with
        // a null session. The same TotalCaptureResult serves the first two, since it is also a
        // CaptureResult.
        new DispatchTask(holder, null, request, result, 8).run();
        new DispatchTask(holder, null, request, result, 9).run();
        new DispatchTask(holder, null, request, failure, 10).run();
        assertEquals(3, calls.size());
        assertSame(result, calls.get(0).get(3));
        assertEquals("progressed", calls.get(1).get(0));
        assertSame(request, calls.get(2).get(2));
        assertSame(failure, calls.get(2).get(3));
    }

    @Test
    public void eventSinkReportsTheError() {
        channel.EventSink sink = new channel.EventSink(new channel.EventSink(null));
        // Kind 11 takes an error code, a message and details and logs them as "code: message
        // (details)", here "E42: scan failed (7)".
        new DispatchTask(sink, "E42", "scan failed", 7, 11).run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventSink");
        // The newest EventSink entry is the one this task wrote.
        assertEquals("E42: scan failed (7)", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void retryStartsTheScanAgain() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getBluetoothLeScanner returns null while the adapter is off, so the adapter is enabled
        // first.
        adapter.enable();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ScanController controller = new ScanController(scanner);
        // Set so the task has a pending retry to clear.
        controller.retryPending = true;
        List<ScanFilter> filters = List.of(new ScanFilter.Builder().setDeviceAddress("00:11:22:33:44:55").build());
        ScanSettings settings = new ScanSettings.Builder().build();
        ScanCallback callback = new ScanCallback() {
        };
        // Kind 12 clears retryPending and starts a scan with the given filters, settings and
        // callback, which the shadow scanner records as an active scan.
        new DispatchTask(controller, filters, settings, callback, 12).run();
        assertEquals(false, controller.retryPending);
        assertSame(callback, shadowOf(scanner).getActiveScans().get(0).scanCallback());
        assertEquals(filters, shadowOf(scanner).getActiveScans().get(0).scanFilters());
        assertSame(settings, shadowOf(scanner).getActiveScans().get(0).scanSettings());
    }

    @Test
    public void disconnectIsReportedToDart() {
        // An empty suffix leaves the channel name without a suffix.
        UniversalBleHost host = new UniversalBleHost(new ConnectionManager(new CallbackChannel(dart, "")));
        android.bluetooth.BluetoothDevice device = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF");
        shadowOf(device).setName("Sensor");
        // Kind 13 sends onConnectionChanged with the address, false, the reason and the device's
        // name.
        new DispatchTask(host, "AA:BB:CC:DD:EE:FF", "timeout", device, 13).run();
        assertEquals(List.of(new Received(CENTRAL + "onConnectionChanged",
                List.of("AA:BB:CC:DD:EE:FF", false, "timeout", "Sensor"))), dart.received);
    }

    @Test
    public void valueChangesGoToTheSuffixedChannel() {
        android.bluetooth.BluetoothDevice device = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF");
        BluetoothGatt gatt = device.connectGatt(RuntimeEnvironment.getApplication(), false, null);
        UUID uuid = UUID.randomUUID();
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, 0, 0);
        GattHost host = new GattHost();
        // Without a callback channel the value change is dropped: nothing reaches Dart and no
        // error is thrown.
        new DispatchTask(host, gatt, characteristic, new byte[]{4}, 20).run();
        assertTrue(dart.received.isEmpty());

        // With the suffix a1 the channel becomes onValueChanged.a1.
        host.callbackChannel = new CallbackChannel(dart, "a1");
        // Taken before the run, so the message's timestamp can be bounded from below.
        long before = System.currentTimeMillis();
        new DispatchTask(host, gatt, characteristic, new byte[]{4}, 20).run();
        Received received = dart.received.get(0);
        List message = (List) received.message();
        assertEquals(CENTRAL + "onValueChanged.a1", received.channel());
        // The message holds the device address, the characteristic UUID as a string, the value
        // bytes and a millisecond timestamp, in that order.
        assertEquals(List.of("AA:BB:CC:DD:EE:FF", uuid.toString()), message.subList(0, 2));
        assertEquals(4, ((byte[]) message.get(2))[0]);
        assertTrue((Long) message.get(3) >= before);
    }

    @Test
    public void renderConfigSetsTheFlagOnlyForColorModeOne() {
        // Count, format, quality and limit come from the seventh, fifth, sixth and eighth
        // arguments. The third argument decides the flag: with 1 it is true, and the same call
        // with 2 gives false.
        RenderParams params = new RenderConfig(null, 30, 1, 8, 2, 90, 3, 100, null, true, true, true).toParams();
        assertEquals(List.of(3, 2, 90, true, true, 100), List.of(params.count, params.format, params.quality, params.isLocked, params.flag, params.limit));
        assertEquals(false, new RenderConfig(null, 30, 2, 8, 2, 90, 3, 100, null, true, true, true).toParams().flag);
    }
}
