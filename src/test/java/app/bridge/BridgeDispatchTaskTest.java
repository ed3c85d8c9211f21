/*
 * Tests of DispatchTask, whose constructor takes a target, up to two further arguments and a
 * trailing int kind, then acts on them in run(). Each test builds plain objects or
 * Robolectric-backed Android ones and calls run() directly. It then checks the effect: period
 * queue state, pigeon messages recorded by DartSide, which runnable ran, surfaces and completers,
 * output maps, stored results, log lines, font loading on an executor, parsed metadata, or camera
 * callbacks. Kinds seen here include 0 and 1 through 13, and the same kind paired with different
 * targets gives different actions.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.common.collect.ImmutableList;

import api.ApiContext;
import app.plugin.bridge.PluginDispatchTaskTest;
import cameracapture.StateCallbacks;
import common.ValueHolder;
import config.SurfaceRequest;
import dart.DartSide;
import dart.DartSide.Received;
import emoji.FontConfig;
import forms.PendingResult;
import forms.ResultCallback;
import forms.ResultEvent;
import forms.ResultInfo;
import forms.ResultStore;
import forms.ResultTarget;
import futures.Completer;
import mediasource.PeriodId;
import monitor.RequestMonitor;
import playback.PlaybackAnalytics;
import registry.EntryProcessor;
import stream.StreamProcessor;
import support.LoadCallback;
import surface.OutputTarget;
import surface.SurfaceProcessor;
import surface.SurfaceRenderer;
import timeline.Timeline;
import tracking.CaptureCallbackHolder;
import tracking.PeriodQueueTracker;
import webview.WebViewApiHolder;
import webview.WebViewClientProxy;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BridgeDispatchTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void periodQueueIsRebuiltFromTheItems() {
        PeriodId a = new PeriodId("a");
        PeriodId b = new PeriodId("b");
        PeriodId c = new PeriodId("c");
        Timeline timeline = new Timeline(List.of("a", "b"));
        PlayerHandle player = new PlayerHandle(timeline, 1);
        PeriodQueueTracker state = new PeriodQueueTracker();
        AnalyticsListener listener = new AnalyticsListener(new PlaybackAnalytics(player, state));

        // The queue becomes a, b, c, with a as the playing period and b as the reading period.
        // Player index 1 resolves to uid "b", which matches b in the queue, so b becomes current.
        // Only a and b get a timeline, because c's uid is not in it and yields -1.
        new DispatchTask(listener, ImmutableList.builder().add(a).add(b).add(c), b, 0).run();
        assertEquals(List.of(a, b, c), state.queue);
        assertSame(a, state.playingPeriod);
        assertSame(b, state.readingPeriod);
        assertSame(b, state.currentPeriod);
        assertEquals(Map.of(a, timeline, b, timeline), state.timelines);

        state.currentPeriod = c;
        // With an empty queue and the player on "b", nothing matches, since playing period a has
        // uid "a". Even so, currentPeriod keeps c, and the playing and reading periods are
        // unchanged.
        new DispatchTask(listener, ImmutableList.builder(), a, 0).run();
        assertTrue(state.queue.isEmpty());
        assertSame(a, state.playingPeriod);
        assertSame(b, state.readingPeriod);
        assertSame(c, state.currentPeriod);

        state.currentPeriod = null;
        player.currentPeriodIndex = 0;
        // Index 0 gives uid "a", and with an empty queue the playing period a matches, so it
        // becomes current.
        new DispatchTask(listener, ImmutableList.builder(), a, 0).run();
        assertSame(a, state.currentPeriod);
    }

    @Test
    public void webViewRequestsReachDart() {
        // The DartSide is built with no codec; it gets the api's codec next, so that messages can
        // be recorded.
        DartSide dart = new DartSide(null);
        ApiContext apiContext = new ApiContext(dart);
        dart.codec = apiContext.getCodec();
        WebViewClientProxy proxy = new WebViewClientProxy(new WebViewApiHolder(apiContext));
        WebView view = new WebView(context);
        ClientCertRequest certRequest = new ClientCertRequest() {
            public String[] getKeyTypes() { return null; }
            public Principal[] getPrincipals() { return null; }
            public String getHost() { return "example.test"; }
            public int getPort() { return 443; }
            public void proceed(PrivateKey key, X509Certificate[] chain) { }
            public void ignore() { }
            public void cancel() { }
        };
        WebResourceRequest request = PluginDispatchTaskTest.request();
        // Kind 1 sends onReceivedClientCertRequest and kind 2 sends requestLoading, each with the
        // proxy, the view and the request as arguments.
        new DispatchTask(proxy, view, certRequest, 1).run();
        new DispatchTask(proxy, view, request, 2).run();
        String channel = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.";
        assertEquals(List.of(new Received(channel + "onReceivedClientCertRequest", List.of(proxy, view, certRequest)),
                new Received(channel + "requestLoading", List.of(proxy, view, request))), dart.received);

        // A null request throws an NPE that names requestArg before anything is sent, so received
        // stays at two.
        NullPointerException thrown = assertThrows(NullPointerException.class, () -> new DispatchTask(proxy, view, null, 2).run());
        assertTrue(thrown.getMessage().contains("requestArg"));
        assertEquals(2, dart.received.size());
    }

    @Test
    public void releasedFlagPicksOneRunnable() {
        int[] ran = new int[2];
        Runnable first = () -> ran[0]++;
        Runnable second = () -> ran[1]++;
        SurfaceProcessor processor = new SurfaceProcessor(new SurfaceRenderer());
        StreamProcessor stream = new StreamProcessor(new SurfaceRenderer());
        // While released is false, the second runnable runs for both kinds 3 and 7, giving {0, 2}.
        // After the flag is set, the first runs twice, giving {2, 2}. StreamProcessor shares the
        // flag through SurfaceProcessor.
        new DispatchTask(processor, first, second, 3).run();
        new DispatchTask(stream, first, second, 7).run();
        assertArrayEquals(new int[]{0, 2}, ran);
        processor.released = true;
        stream.released = true;
        new DispatchTask(processor, first, second, 3).run();
        new DispatchTask(stream, first, second, 7).run();
        assertArrayEquals(new int[]{2, 2}, ran);
    }

    @Test
    public void surfaceRequestsGetOneSurface() throws Exception {
        SurfaceRequest request = new SurfaceRequest(64, 48);
        Completer attached = new Completer();
        // The renderer gives the 64x48 request a surface, and the completer finishes with null.
        new DispatchTask(new SurfaceProcessor(new SurfaceRenderer()), request, attached).run();
        assertNotNull(request.surface);
        assertNull(attached.future.get());

        Completer again = new Completer();
        // The same request, which already holds a surface, is attached again. Its completer fails,
        // and get() wraps the IllegalStateException in an ExecutionException.
        new DispatchTask(new StreamProcessor(new SurfaceRenderer()), request, again).run();
        ExecutionException failure = assertThrows(ExecutionException.class, () -> again.future.get());
        assertTrue(failure.getCause() instanceof IllegalStateException);
    }

    @Test
    public void entryLandsInTheOutputTarget() {
        OutputTarget target = new OutputTarget();
        // Kind 5 copies the entry's key and value into the target's map.
        new DispatchTask(new EntryProcessor(), target, Map.entry("width", 640), 5).run();
        assertEquals(Map.of("width", 640), target.values);
    }

    @Test
    public void resultIsStoredIndexedAndShown() {
        ResultTarget target = new ResultTarget(new ResultStore());
        PendingResult pending = new PendingResult(target);
        ValueHolder owner = new ValueHolder();
        owner.value = pending;
        ResultCallback callback = new ResultCallback(owner);
        ResultInfo older = new ResultInfo();
        ResultInfo newer = new ResultInfo();
        new DispatchTask(callback, "first", new ResultEvent(3, older), 8).run();
        // Two events with code 3: the pending value ends as "second", only the newer info is
        // shown, and dirty is cleared.
        new DispatchTask(callback, "second", new ResultEvent(3, newer), 8).run();
        assertEquals("second", pending.value);
        assertEquals(List.of(newer), target.shown);
        assertFalse(target.dirty);

        ResultInfo other = new ResultInfo();
        target.store.index.entries.put(1, other);
        target.dirty = true;
        // After an entry is indexed at 1 and dirty is set, an event with no info still stores
        // "third" and rebuilds shown as other, then newer.
        new DispatchTask(callback, "third", new ResultEvent(5, null), 8).run();
        assertEquals(List.of(other, newer), target.shown);
        assertEquals("third", pending.value);
    }

    @Test
    public void pLogWritesTheDebugLine() {
        // Kind 9 logs at DEBUG under the first argument as the tag, with the message "second:
        // third".
        new DispatchTask("Player", "prepare", "buffering", 9).run();
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Player").get(0);
        assertEquals(Log.DEBUG, item.type);
        assertEquals("prepare: buffering", item.msg);
    }

    @Test
    public void emojiFontLoadsFromTheProviderOrFails() throws Exception {
        List<Object> outcomes = new ArrayList<>();
        LoadCallback listener = new LoadCallback() {
            public void onLoaded(byte[] font) {
                outcomes.add(new String(font, StandardCharsets.UTF_8));
            }

            public void onFailed(Throwable error) {
                outcomes.add(error.getMessage());
            }
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // No provider answers the intent, so onFailed gets the message and the executor is shut
        // down.
        new DispatchTask(new FontConfig(context), listener, executor, 10).run();
        assertEquals(List.of("EmojiCompat font provider not available on this device."), outcomes);
        assertTrue(executor.isShutdown());

        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = "fonts.test";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), provider);
        shadowOf(context.getContentResolver()).registerInputStream(Uri.parse("content://fonts.test"),
                new ByteArrayInputStream("font bytes".getBytes(StandardCharsets.UTF_8)));
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new DispatchTask(new FontConfig(context), listener, executor, 10).run();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals("font bytes", outcomes.get(1));
    }

    @Test
    public void externalParserPatternsFillMetadata() {
        ExternalParser parser = new ExternalParser();
        // A pattern with a group stores group 1 ("Report"), one without a group stores the matched
        // text "Pages", and the line "other" matches neither.
        parser.setMetadataExtractionPatterns(Map.of(Pattern.compile("^Title: (.*)$"), "title", Pattern.compile("Pages"), "paged"));
        Metadata metadata = new Metadata();
        String output = "Title: Report\nPages 3\nother\n";
        new DispatchTask(parser, new ByteArrayInputStream(output.getBytes(StandardCharsets.UTF_8)), metadata, 11).run();
        assertEquals("Report", metadata.get("title"));
        assertEquals("Pages", metadata.get("paged"));
    }

    @Test
    public void surfacePreparedReachesTheStateCallback() {
        Surface surface = new Surface(new SurfaceTexture(0));
        CompletableFuture<Surface> prepared = new CompletableFuture<>();
        StateCallbacks callbacks = new StateCallbacks(new CameraCaptureSession.StateCallback() {
            public void onConfigured(CameraCaptureSession session) { }
            public void onConfigureFailed(CameraCaptureSession session) { }
            public void onSurfacePrepared(CameraCaptureSession session, Surface s) {
                prepared.complete(s);
            }
        });
        // Kind 12 with a null session passes the same surface to the wrapped callback's
        // onSurfacePrepared.
        new DispatchTask(callbacks, null, surface, 12).run();
        assertSame(surface, prepared.getNow(null));
    }

    @Test
    public void doneListenerLeavesTheMonitor() {
        RequestMonitor monitor = new RequestMonitor();
        requests.RequestListener listener = new requests.RequestListener() {
        };
        monitor.listeners.add(listener);
        // Kind 13 removes the listener from the monitor and logs a line that starts
        // "RequestListener " and contains " done ".
        new DispatchTask(monitor, new CaptureCallbackHolder(null), listener, 13).run();
        assertTrue(monitor.listeners.isEmpty());
        String line = ShadowLog.getLogsForTag("RequestMonitor").get(0).msg;
        assertTrue(line.startsWith("RequestListener ") && line.contains(" done "));
    }
}
