/*
 * Runs one deferred action chosen by an integer kind, using four untyped slots whose meaning
 * depends on that kind. The actions are: releasing an audio track and reporting back, forwarding
 * WebView client events to Flutter, log calls, replaying camera capture callbacks, an event-sink
 * error, a scan retry, a device event, and a characteristic value change. Each case casts the
 * slots to the types it expects, so whoever builds the task must fill them to match the kind; a
 * mismatch fails with ClassCastException only when run executes. Kind 0 also shares a lock, a
 * counter and an executor with AudioPool.
 */
package app.plugin.bridge;

import webview.ReplyAdapter;
import webview.WebViewApiHolder;
import webview.WebViewClientProxy;

import shared.ReleaseCallback;
import common.ChannelNames;
import api.ApiContext;
import reply.ReplyHandler;
import app.bridge.ResultRunnable;
import tracking.CaptureCallbackHolder;
import scan.ScanController;
import ble.ConnectionManager;
import ble.UniversalBleHost;
import ble.GattHost;
import ble.CallbackChannel;
import ble.ChannelReply;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.AudioTrack;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.blackbox.plog.pLogs.PLog;
import com.blackbox.plog.pLogs.models.LogLevel;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Runnable that carries out one of several deferred actions, chosen by {@code kind}. */
public final class DispatchTask implements Runnable {

    /**
     * First slot. For most kinds it is the object acted on (audio track, WebView client proxy,
     * capture holder, event sink, scan controller or host); for the log kinds it is a string.
     */
    public final Object receiver;

    /**
     * Second slot, holding the main argument, such as the release callback, the WebView, the
     * camera session, the GATT connection or a string for the log kinds.
     */
    public final Object extra;

    /**
     * Third slot, which despite its name is not always a handler: a Handler for kind 0, a Message,
     * SslErrorHandler or request for the WebView kinds, a log level, a capture request, scan
     * settings or a characteristic.
     */
    public final Object handler;

    /**
     * Fourth slot with the last argument, for example render params, an error or response, a
     * capture result, a scan callback, a device or the raw characteristic bytes.
     */
    public final Object payload;

    /**
     * Selects the branch in run. Kinds 0 to 13 have their own case; any other value, negatives
     * included, falls to the characteristic-change branch.
     */
    public final int kind;

    /**
     * Stores the slots without checks; their types are verified only by the casts when run
     * executes.
     */
    public DispatchTask(Object receiver, Object extra, Object handler, Object payload, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.extra = extra;
        this.handler = handler;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AudioTrack audioTrack = (AudioTrack) this.receiver;
                ReleaseCallback releaseCallback = (ReleaseCallback) this.extra;
                Handler handler = (Handler) this.handler;
                RenderParams renderParams = (RenderParams) this.payload;
                try {
                    // flush discards audio that has not yet been played, before release frees the
                    // track's resources.
                    audioTrack.flush();
                    audioTrack.release();
                    // This return still runs the finally block, which also runs if flush or
                    // release throws, so the callback and the counter are handled either way.
                    return;
                } finally {
                    // The result is posted only when a callback was given and the handler's looper
                    // thread is still alive; handler is dereferenced only when the callback is
                    // non-null.
                    if (releaseCallback != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new ResultRunnable(releaseCallback, renderParams, 8));
                    }
                    // The counter and the executor change under AudioPool.lock so concurrent
                    // releases see one count. For example, with two releases pending, the first
                    // brings the count to 1 and the second to 0, which shuts the executor down.
                    synchronized (AudioPool.lock) {
                        // The shared executor is shut down once the last pending release has finished
                        if (--AudioPool.pendingCount == 0) {
                            AudioPool.executor.shutdown();
                            AudioPool.executor = null;
                        }
                    }
                }
            }
            case 1: {
                ReplyHandler replyHandler = new ReplyHandler(4);
                WebViewClientProxy webViewClient = (WebViewClientProxy) this.receiver;
                WebViewApiHolder webViewApiHolder = webViewClient.api;
                // Calling getClass() here and on apiContext serves as a null check, because it
                // throws NullPointerException if the reference is null.
                webViewApiHolder.getClass();
                WebView view = (WebView) this.extra;
                // Each argument is checked for null before the message is built, so a null slot
                // throws and nothing is sent.
                Intrinsics.checkNotNullParameter(view, "viewArg");
                Message dontResend = (Message) this.handler;
                Intrinsics.checkNotNullParameter(dontResend, "dontResendArg");
                Message resend = (Message) this.payload;
                Intrinsics.checkNotNullParameter(resend, "resendArg");
                ApiContext apiContext = webViewApiHolder.apiContext;
                apiContext.getClass();
                // The argument list is ordered client, view, dontResend, resend, matching the
                // constructor slots in order.
                new channel.BasicMessageChannel(apiContext.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", apiContext.getCodec(), null, 10).send(CollectionsKt.listOf(new Object[]{webViewClient, view, dontResend, resend}), new ReplyAdapter(replyHandler, 17));
                return;
            }
            case 2: {
                // Same steps as the form-resubmission case, for an SSL error; the SslErrorHandler
                // itself is sent as one of the arguments.
                ReplyHandler replyHandler = new ReplyHandler(4);
                WebViewClientProxy webViewClient = (WebViewClientProxy) this.receiver;
                WebViewApiHolder webViewApiHolder = webViewClient.api;
                webViewApiHolder.getClass();
                WebView view = (WebView) this.extra;
                Intrinsics.checkNotNullParameter(view, "viewArg");
                SslErrorHandler sslErrorHandler = (SslErrorHandler) this.handler;
                Intrinsics.checkNotNullParameter(sslErrorHandler, "handlerArg");
                SslError error = (SslError) this.payload;
                Intrinsics.checkNotNullParameter(error, "errorArg");
                ApiContext apiContext = webViewApiHolder.apiContext;
                apiContext.getClass();
                new channel.BasicMessageChannel(apiContext.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", apiContext.getCodec(), null, 10).send(CollectionsKt.listOf(new Object[]{webViewClient, view, sslErrorHandler, error}), new ReplyAdapter(replyHandler, 18));
                return;
            }
            case 3: {
                // Same steps again, sending the WebView, the failed request and its
                // WebResourceError to the request-error channel.
                ReplyHandler replyHandler = new ReplyHandler(4);
                WebViewClientProxy webViewClient = (WebViewClientProxy) this.receiver;
                WebViewApiHolder webViewApiHolder = webViewClient.api;
                webViewApiHolder.getClass();
                WebView webView = (WebView) this.extra;
                Intrinsics.checkNotNullParameter(webView, "webViewArg");
                WebResourceRequest request = (WebResourceRequest) this.handler;
                Intrinsics.checkNotNullParameter(request, "requestArg");
                WebResourceError error = (WebResourceError) this.payload;
                Intrinsics.checkNotNullParameter(error, "errorArg");
                ApiContext apiContext = webViewApiHolder.apiContext;
                apiContext.getClass();
                new channel.BasicMessageChannel(apiContext.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", apiContext.getCodec(), null, 10).send(CollectionsKt.listOf(new Object[]{webViewClient, webView, request, error}), new ReplyAdapter(replyHandler, 14));
                return;
            }
            case 4: {
                // Same steps for an HTTP error, sending the request together with its
                // WebResourceResponse.
                ReplyHandler replyHandler = new ReplyHandler(4);
                WebViewClientProxy webViewClient = (WebViewClientProxy) this.receiver;
                WebViewApiHolder webViewApiHolder = webViewClient.api;
                webViewApiHolder.getClass();
                WebView webView = (WebView) this.extra;
                Intrinsics.checkNotNullParameter(webView, "webViewArg");
                WebResourceRequest request = (WebResourceRequest) this.handler;
                Intrinsics.checkNotNullParameter(request, "requestArg");
                WebResourceResponse response = (WebResourceResponse) this.payload;
                Intrinsics.checkNotNullParameter(response, "responseArg");
                ApiContext apiContext = webViewApiHolder.apiContext;
                apiContext.getClass();
                new channel.BasicMessageChannel(apiContext.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", apiContext.getCodec(), null, 10).send(CollectionsKt.listOf(new Object[]{webViewClient, webView, request, response}), new ReplyAdapter(replyHandler, 7));
                return;
            }
            case 5:
                // Kinds 5 to 7 pass the four slots to PLog unchanged, each cast to the parameter
                // types of that call; kind 6 expects an Exception and kind 7 any Throwable.
                PLog.f((String) this.receiver, (String) this.extra, (String) this.handler, (LogLevel) this.payload);
                return;
            case 6:
                PLog.c((String) this.receiver, (String) this.extra, (LogLevel) this.handler, (Exception) this.payload);
                return;
            case 7:
                PLog.g((String) this.receiver, (String) this.extra, (LogLevel) this.handler, (Throwable) this.payload);
                return;
            case 8:
                ((CaptureCallbackHolder) this.receiver).callback.onCaptureCompleted((CameraCaptureSession) this.extra, (CaptureRequest) this.handler, (TotalCaptureResult) this.payload);
                return;
            case 9:
                ((CaptureCallbackHolder) this.receiver).callback.onCaptureProgressed((CameraCaptureSession) this.extra, (CaptureRequest) this.handler, (CaptureResult) this.payload);
                return;
            case 10:
                ((CaptureCallbackHolder) this.receiver).callback.onCaptureFailed((CameraCaptureSession) this.extra, (CaptureRequest) this.handler, (CaptureFailure) this.payload);
                return;
            case 11:
                ((channel.EventSink) ((channel.EventSink) this.receiver).delegate).error((String) this.extra, (String) this.handler, this.payload);
                return;
            case 12: {
                Log.d("UniversalBlePlugin", "Retrying scan after delay");
                ScanController scanController = (ScanController) this.receiver;
                // The pending-retry flag is cleared before the scan restarts, so it is already
                // false while startScan runs with the saved filters, settings and callback.
                scanController.retryPending = false;
                scanController.startScan((List) this.extra, (ScanSettings) this.handler, (ScanCallback) this.payload);
                return;
            }
            case 13: {
                ConnectionManager connectionManager = ((UniversalBleHost) this.receiver).connectionManager;
                String deviceId = (String) this.extra;
                // Only the id is checked here; getName() on the device may return null, and that
                // value is passed on as is.
                Intrinsics.checkNotNull(deviceId);
                connectionManager.sendDeviceEvent(deviceId, (String) this.handler, false, ((BluetoothDevice) this.payload).getName(), new ReplyHandler(17));
                return;
            }
            default: {
                // Without a callback channel the value change is dropped and nothing is sent.
                CallbackChannel callbackChannel = ((GattHost) this.receiver).callbackChannel;
                if (callbackChannel != null) {
                    String address = ((BluetoothGatt) this.extra).getDevice().getAddress();
                    Intrinsics.checkNotNullExpressionValue(address, "getAddress(...)");
                    String uuid = ((BluetoothGattCharacteristic) this.handler).getUuid().toString();
                    Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
                    // The timestamp is taken when this task runs, in milliseconds since the epoch,
                    // not when the value change arrived.
                    Long timestamp = Long.valueOf(System.currentTimeMillis());
                    ReplyHandler replyHandler = new ReplyHandler(20);
                    byte[] value = (byte[]) this.payload;
                    String suffix = callbackChannel.suffix;
                    // A non-empty suffix is appended to the channel name after a dot
                    String channelName = ChannelNames.concat("dev.flutter.pigeon.universal_ble.UniversalBleCallbackChannel.onValueChanged", suffix.length() > 0 ? ".".concat(suffix) : "");
                    messaging.MessageCodec codec = (messaging.MessageCodec) CallbackChannel.codec.getValue();
                    // The list is sent in the order address, characteristic UUID string, raw
                    // bytes, timestamp, and ChannelReply receives the channel name along with the
                    // reply handler.
                    new channel.BasicMessageChannel(callbackChannel.messenger, channelName, codec, null, 10).send(CollectionsKt.listOf(new Serializable[]{address, uuid, value, timestamp}), new ChannelReply(replyHandler, channelName, 0));
                }
                return;
            }
        }
    }
}
