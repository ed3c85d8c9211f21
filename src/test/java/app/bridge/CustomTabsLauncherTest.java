/*
 * Checks CustomTabsLauncher, under Robolectric, in each of its roles: building a browser launch
 * request, running tasks one at a time, computing per-slot change states, forwarding lifecycle
 * states to Dart, unregistering a broadcast receiver, and wrapping subtitle tracks for an
 * extractor sink. Several tests first fill the launcher's generic fields delegate, holder,
 * auxiliary and active with the objects a role reads, then make one call. The result is read back
 * from plain collections, the DartSide's received list or Robolectric shadows.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import channel.BasicMessageChannel;
import channel.LaunchRequest;
import dart.DartSide;
import dart.DartSide.Received;
import extractor.ExtractorSink;
import extractor.SeekIndex;
import extractor.TrackTarget;
import lifecycle.AppState;
import scheduler.TaskRunner;
import subtitles.TranscodingTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsLauncherTest {
    @Test
    public void launchRequestCarriesSessionInstantAppsShareStateAndLanguage() {
        // The session key must be present even though its binder is null.
        LaunchRequest request = new CustomTabsLauncher(4, false).buildLaunchRequest();
        Bundle extras = request.intent.getExtras();
        assertTrue(extras.containsKey("android.support.customtabs.extra.SESSION"));
        assertNull(extras.getBinder("android.support.customtabs.extra.SESSION"));
        assertTrue(extras.getBoolean("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS"));
        // Share state must be 0 rather than the -1 default, which shows the extra was really
        // written.
        assertEquals(0, extras.getInt("androidx.browser.customtabs.extra.SHARE_STATE", -1));
        // With no header bundle set beforehand, Accept-Language is filled from the default
        // locale's language tag.
        assertEquals(Locale.getDefault().toLanguageTag(), extras.getBundle("com.android.browser.headers").getString("Accept-Language"));
        assertNotNull(request.options);

        // A header bundle already on the delegate intent must survive the build, so an existing
        // Accept-Language such as fr is kept rather than replaced by the locale.
        CustomTabsLauncher french = new CustomTabsLauncher(4, false);
        Bundle headers = new Bundle();
        headers.putString("Accept-Language", "fr");
        ((Intent) french.delegate).putExtra("com.android.browser.headers", headers);
        assertEquals("fr", french.buildLaunchRequest().intent.getBundleExtra("com.android.browser.headers").getString("Accept-Language"));
    }

    @Test
    public void executeRunsTasksOneAtATimeAndSkipsRejected() {
        CustomTabsLauncher launcher = new CustomTabsLauncher(0, false);
        List<Runnable> queued = new ArrayList<>();
        List<Integer> order = new ArrayList<>();
        Executor rejecting = task -> {
            throw new RejectedExecutionException();
        };
        // Only one task reaches an executor at a time: the second waits inside the launcher until
        // the first finishes, so queued holds one entry after three calls.
        launcher.execute(() -> order.add(1), queued::add);
        launcher.execute(() -> order.add(2), queued::add);
        launcher.execute(() -> order.add(3), rejecting);
        assertEquals(1, queued.size());
        // Finishing task 1 hands task 2 to its executor, so queued gains its second entry only
        // now.
        queued.get(0).run();
        assertEquals(List.of(1), order);
        // Finishing task 2 offers task 3 to the rejecting executor; the exception does not escape
        // this run, and 3 never appears in order.
        queued.get(1).run();
        assertEquals(List.of(1, 2), order);
        // The launcher still accepts work after a rejection, and with a direct executor task 4
        // runs at once.
        launcher.execute(() -> order.add(4), Runnable::run);
        assertEquals(List.of(1, 2, 4), order);
    }

    @Test
    public void changeStatesReportRisesAndDrops() {
        CustomTabsLauncher launcher = new CustomTabsLauncher();
        // delegate holds the current values and holder the last on/off state of each slot;
        // auxiliary is an int array of the same length.
        launcher.delegate = new long[]{5, 0, 3, 0};
        launcher.holder = new boolean[]{false, true, true, false};
        launcher.auxiliary = new int[4];
        launcher.active = true;
        // Worked through slot by slot: 5 was off, so 1 (rise); 0 was on, so 2 (drop); 3 was on and
        // 0 was off, so both give 0. The result must not be the auxiliary array itself.
        int[] states = launcher.computeChangeStates();
        assertArrayEquals(new int[]{1, 2, 0, 0}, states);
        assertNotSame(launcher.auxiliary, states);
        // Calling again without setting active returns null, so each call clears the flag.
        assertNull(launcher.computeChangeStates());
        launcher.active = true;
        // holder now matches the values, so no slot changes and every state is 0.
        assertArrayEquals(new int[]{0, 0, 0, 0}, launcher.computeChangeStates());
    }

    @Test
    public void lifecycleChangesAreSentOncePerMappedState() {
        DartSide dart = new DartSide(new app.codec.MessageCodec());
        CustomTabsLauncher launcher = new CustomTabsLauncher();
        // Lifecycle strings go over flutter/lifecycle to the DartSide, which records each message
        // it decodes.
        launcher.auxiliary = new BasicMessageChannel(dart, "flutter/lifecycle", dart.codec, null, 0);
        launcher.updateLifecycleState(AppState.RESUMED, true);
        // The same state with the other flag value sends nothing, so only a change of state
        // produces a message.
        launcher.updateLifecycleState(AppState.RESUMED, false);
        launcher.updateLifecycleState(AppState.INACTIVE, false);
        assertEquals(List.of(new Received("flutter/lifecycle", "AppLifecycleState.resumed"),
                new Received("flutter/lifecycle", "AppLifecycleState.inactive")), dart.received);
    }

    @Test
    public void stopListeningUnregistersTheReceiverOnce() {
        Application context = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
            }
        };
        // The receiver is registered for real, so the shadow can show afterwards whether it was
        // removed.
        context.registerReceiver(receiver, new IntentFilter("app.test.ACTION"), Context.RECEIVER_NOT_EXPORTED);
        int[] submitted = new int[1];
        CustomTabsLauncher launcher = new CustomTabsLauncher();
        launcher.delegate = context;
        launcher.holder = receiver;
        // This runner counts each task it is given and runs it inline, so the count is the number
        // of unregister steps that were scheduled.
        launcher.auxiliary = new TaskRunner(task -> {
            submitted[0]++;
            task.run();
        });
        launcher.active = true;
        launcher.stopListening();
        // The count stays at 1, so the first call leaves the launcher inactive and the second does
        // nothing.
        launcher.stopListening();
        assertEquals(1, submitted[0]);
        assertTrue(shadowOf(context).getReceiversForIntent(new Intent("app.test.ACTION")).isEmpty());
    }

    @Test
    public void subtitleTracksAreWrappedOncePerId() {
        List<Object> sinkCalls = new ArrayList<>();
        ExtractorSink sink = new ExtractorSink() {
            public void seekMap(SeekIndex seekIndex) {
                sinkCalls.add(seekIndex);
            }

            public void endTracks() {
                sinkCalls.add("end");
            }

            public TrackTarget track(int id, int type) {
                TrackTarget target = new TrackTarget() {
                };
                sinkCalls.add(target);
                return target;
            }
        };
        // Built with a sink and a parser factory, the launcher sits in front of that sink and
        // forwards to it.
        CustomTabsLauncher launcher = new CustomTabsLauncher(sink, new subtitles.ParserFactory() {
        });
        // Type 3 comes back as a TranscodingTrack around the sink's own track, and asking for id 1
        // again returns the same wrapper with no second sink call.
        TranscodingTrack subtitles = (TranscodingTrack) launcher.track(1, 3);
        assertSame(subtitles, launcher.track(1, 3));
        assertSame(sinkCalls.get(0), subtitles.delegate);
        // While only the subtitle track exists, endTracks leaves parsing errors reported.
        launcher.endTracks();
        assertFalse(subtitles.suppressParsingErrors);

        // Type 2 is passed through unwrapped, and after this track is added the next endTracks
        // turns suppressParsingErrors on.
        TrackTarget video = launcher.track(2, 2);
        assertSame(sinkCalls.get(2), video);
        launcher.endTracks();
        assertTrue(subtitles.suppressParsingErrors);
        SeekIndex index = new SeekIndex() {
        };
        launcher.seekMap(index);
        // endTracks and seekMap reach the sink unchanged and in call order.
        assertEquals(List.of(subtitles.delegate, "end", video, "end", index), sinkCalls);
    }
}
