/*
 * Defers one of many unrelated actions until run is called, the int kind picking the action and
 * three untyped slots carrying its inputs. Two constructors fix the kind for attaching a surface
 * request to a processor's renderer; the general constructor takes the kind from the caller. run
 * casts the slots to the types that kind expects, so a mismatched kind and slot gives a
 * ClassCastException. Several kinds send messages over Pigeon channels, others forward a callback,
 * log or complete a future.
 */
package app.bridge;

import support.FontProviders;
import support.LoadCallback;

import android.bluetooth.BluetoothGattService;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;
import android.view.Surface;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.blackbox.plog.pLogs.PLog;
import com.google.common.collect.ImmutableList;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;

public final class DispatchTask implements Runnable {
    /**
     * kind picks the branch in run, and receiver, argument and callback take a different type in
     * each branch.
     */
    public final int kind;
    public final Object receiver;
    public final Object argument;
    public final Object callback;

    /**
     * Kind 4 attaches the request to the surface processor's renderer and completes the completer.
     */
    public DispatchTask(surface.SurfaceProcessor receiver, config.SurfaceRequest argument, futures.Completer callback) {
        this.kind = 4;
        this.receiver = receiver;
        this.argument = argument;
        this.callback = callback;
    }

    /**
     * Kind 6 does the same attach for a stream processor.
     */
    public DispatchTask(stream.StreamProcessor receiver, config.SurfaceRequest argument, futures.Completer callback) {
        this.kind = 6;
        this.receiver = receiver;
        this.argument = argument;
        this.callback = callback;
    }

    /**
     * Objects must match the casts in run for the given kind.
     */
    public DispatchTask(Object receiver, Object argument, Object callback, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
        this.callback = callback;
    }

    // The kind chosen at construction selects which deferred action runs.
    @Override
    public final void run() {
        // Any kind not matched by a case, including 14, falls into the default Bluetooth branch.
        switch (this.kind) {
            // Stores the built list as the tracker's queue. When the list is non-empty, its first
            // item becomes the playing period and callback becomes the reading period. The current
            // period is looked up only while unset, then timelines are refreshed from the player.
            case 0: {
                AnalyticsListener receiver = (AnalyticsListener) this.receiver;
                receiver.getClass();
                ImmutableList items = ((ImmutableList.Builder) this.argument).build();
                playback.PlaybackAnalytics analytics = receiver.analytics;
                PlayerHandle player = analytics.player;
                // getClass on a possibly null reference throws NullPointerException, which serves
                // as a null check here and below.
                player.getClass();
                tracking.PeriodQueueTracker tracker = analytics.queueTracker;
                tracker.getClass();
                tracker.queue = ImmutableList.copyOf(items);
                if (!items.isEmpty()) {
                    tracker.playingPeriod = (mediasource.PeriodId) items.get(0);
                    mediasource.PeriodId readingPeriod = (mediasource.PeriodId) callback;
                    readingPeriod.getClass();
                    tracker.readingPeriod = readingPeriod;
                }
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = tracking.PeriodQueueTracker.findCurrentPeriod(player, tracker.queue, tracker.playingPeriod, tracker.period);
                }
                tracker.updateTimelines(player.getCurrentTimeline());
                return;
            }
            // Sends [proxy, view, request] on the client-certificate channel. The reply goes to a
            // ReplyAdapter of kind 11.
            case 1: {
                reply.ReplyHandler replyHandler = new reply.ReplyHandler(4);
                Object[] args = new Object[3];
                webview.WebViewClientProxy receiver = (webview.WebViewClientProxy) this.receiver;
                webview.WebViewApiHolder holder = receiver.api;
                args[0] = receiver;
                holder.getClass();
                // Each checkNotNullParameter call throws, naming the argument, if the stored value
                // is null.
                Intrinsics.checkNotNullParameter(args[1] = (WebView) this.argument, "viewArg");
                Intrinsics.checkNotNullParameter(args[2] = (ClientCertRequest) callback, "requestArg");
                api.ApiContext apiContext = holder.apiContext;
                apiContext.getClass();
                messaging.MessageCodec codec = apiContext.getCodec();
                messaging.BinaryMessenger messenger = apiContext.binaryMessenger;
                new channel.BasicMessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", codec, null, 10).send(CollectionsKt.listOf(args), new webview.ReplyAdapter(replyHandler, 11));
                return;
            }
            // Same message shape as kind 1 but on the request-loading channel, with reply kind 12.
            case 2: {
                reply.ReplyHandler replyHandler = new reply.ReplyHandler(4);
                Object[] args = new Object[3];
                webview.WebViewClientProxy receiver = (webview.WebViewClientProxy) this.receiver;
                webview.WebViewApiHolder holder = receiver.api;
                args[0] = receiver;
                holder.getClass();
                Intrinsics.checkNotNullParameter(args[1] = (WebView) this.argument, "webViewArg");
                Intrinsics.checkNotNullParameter(args[2] = (WebResourceRequest) callback, "requestArg");
                api.ApiContext apiContext = holder.apiContext;
                apiContext.getClass();
                messaging.MessageCodec codec = apiContext.getCodec();
                messaging.BinaryMessenger messenger = apiContext.binaryMessenger;
                new channel.BasicMessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec, null, 10).send(CollectionsKt.listOf(args), new webview.ReplyAdapter(replyHandler, 12));
                return;
            }
            // Runs argument if the surface processor is already released, and callback otherwise.
            case 3:
                if (((surface.SurfaceProcessor) this.receiver).released) {
                    ((Runnable) this.argument).run();
                } else {
                    ((Runnable) callback).run();
                }
                return;
            // A RuntimeException from attach fails the completer's future instead of escaping, and
            // success completes it with null.
            case 4: {
                config.SurfaceRequest argument = (config.SurfaceRequest) this.argument;
                futures.Completer callback = (futures.Completer) this.callback;
                surface.SurfaceProcessor receiver = (surface.SurfaceProcessor) this.receiver;
                receiver.getClass();
                try {
                    receiver.renderer.attach(argument);
                    callback.set(null);
                } catch (RuntimeException e) {
                    callback.setException(e);
                }
                return;
            }
            // Hands the output target and map entry to the entry processor.
            case 5:
                ((registry.EntryProcessor) this.receiver).process((surface.OutputTarget) this.argument, (Map.Entry) callback);
                return;
            case 6: {
                config.SurfaceRequest argument = (config.SurfaceRequest) this.argument;
                futures.Completer callback = (futures.Completer) this.callback;
                stream.StreamProcessor receiver = (stream.StreamProcessor) this.receiver;
                receiver.getClass();
                try {
                    receiver.renderer.attach(argument);
                    callback.set(null);
                } catch (RuntimeException e) {
                    callback.setException(e);
                }
                return;
            }
            // The stream-processor version of kind 3.
            case 7:
                if (((stream.StreamProcessor) this.receiver).released) {
                    ((Runnable) this.argument).run();
                } else {
                    ((Runnable) callback).run();
                }
                return;
            // Stores the string in the pending result. The event's info is indexed under its id
            // and marks the target dirty only when present, but the target is refreshed either
            // way.
            case 8: {
                common.ValueHolder owner = ((forms.ResultCallback) this.receiver).owner;
                String value = (String) this.argument;
                forms.PendingResult pending = (forms.PendingResult) owner.value;
                pending.value = value;
                forms.ResultEvent event = (forms.ResultEvent) callback;
                forms.ResultInfo info = event.getInfo();
                forms.ResultTarget target = pending.target;
                if (info != null) {
                    target.store.index.entries.put(event.getId(), info);
                    target.dirty = true;
                }
                target.refresh();
                return;
            }
            // receiver, argument and callback are used as the three string arguments of PLog.d.
            case 9: {
                String tag = (String) this.argument;
                String message = (String) callback;
                PLog.d((String) this.receiver, tag, message);
                return;
            }
            // Finds a font provider for the context and fails when none exists. Any failure,
            // including one from load, goes to the listener and shuts down the executor.
            case 10: {
                emoji.FontConfig receiver = (emoji.FontConfig) this.receiver;
                LoadCallback listener = (LoadCallback) this.argument;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) callback;
                receiver.getClass();
                try {
                    fonts.FontHandle provider = FontProviders.find(receiver.context);
                    if (provider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    fonts.FontLoader loader = provider.loader;
                    // The loader's executor is swapped only while holding its lock.
                    synchronized (loader.lock) {
                        loader.executor = executor;
                    }
                    provider.loader.load(new fonts.LoadCallbackBridge(listener, executor));
                } catch (Throwable error) {
                    listener.onFailed(error);
                    executor.shutdown();
                }
                return;
            }
            case 11:
                ExternalParser.c((ExternalParser) this.receiver, (InputStream) this.argument, (Metadata) callback);
                return;
            // Forwards the surface-prepared event to the inner state callback.
            case 12:
                ((cameracapture.StateCallbacks) this.receiver).callback.onSurfacePrepared((CameraCaptureSession) this.argument, (Surface) callback);
                return;
            // Logs that the capture listener finished and removes it from the monitor.
            case 13: {
                monitor.RequestMonitor receiver = (monitor.RequestMonitor) this.receiver;
                receiver.getClass();
                Log.d("RequestMonitor", "RequestListener " + (tracking.CaptureCallbackHolder) this.argument + " done " + receiver);
                receiver.listeners.remove((requests.RequestListener) callback);
                return;
            }
            // Sends [service UUID, callback string] on the service-added channel. A non-empty
            // suffix is joined as "." plus suffix, so suffix "a" gives a name ending
            // ".onServiceAdded.a", and an empty suffix leaves the base name unchanged.
            default: {
                ble.PeripheralCallbackApi callbackApi = ((app.bluetooth.gatt.UniversalBleHost) this.receiver).callbackApi;
                String uuid = ((BluetoothGattService) this.argument).getUuid().toString();
                Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
                reply.ReplyHandler replyHandler = new reply.ReplyHandler(19);
                callbackApi.getClass();
                String suffix = callbackApi.channelSuffix;
                String channelName = common.ChannelNames.concat("dev.flutter.pigeon.universal_ble.UniversalBlePeripheralCallback.onServiceAdded", suffix.length() > 0 ? ".".concat(suffix) : "");
                messaging.MessageCodec codec = app.bluetooth.gatt.ServiceHolder.getService();
                messaging.BinaryMessenger messenger = callbackApi.messenger;
                new channel.BasicMessageChannel(messenger, channelName, codec, null, 10).send(CollectionsKt.listOf(new String[]{uuid, (String) callback}), new ble.ChannelReply(replyHandler, channelName, 5));
                return;
            }
        }
    }
}
