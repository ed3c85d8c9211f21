/*
 * Holds several unrelated roles that share four untyped fields, each role set up by its own
 * constructor and expected by its own methods. The int constructor with kind 4 builds a Custom
 * Tabs view intent, and buildLaunchRequest fills in its extras and launch options. Any other kind
 * sets up a serial executor: execute, dispatch and runNext pass queued tasks through under a lock
 * on delegate. The two-argument constructor wraps an extractor sink so that type 3 tracks get
 * cached transcoding wrappers. computeChangeStates, updateLifecycleState and stopListening read
 * the fields as other types, so those fields must first be assigned directly.
 */
package app.bridge;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public final class CustomTabsLauncher implements extractor.ExtractorSink {
    /**
     * What delegate, holder, auxiliary and active hold depends on the role: for example, they hold
     * an intent, params, launch options and an instant-apps flag for Custom Tabs, or a lock, a
     * pending-task queue and a busy flag for the serial executor.
     */
    public Object delegate;
    public Object holder;
    public Object auxiliary;
    public boolean active;

    /**
     * Kind 4 starts active as true, which buildLaunchRequest sends as the instant-apps extra.
     * Every other kind builds a lock object, an empty queue and an empty AtomicReference.
     */
    public CustomTabsLauncher(int kind, boolean flag) {
        switch (kind) {
            case 4:
                this.delegate = new Intent(Intent.ACTION_VIEW);
                this.holder = new util.ParamsBuilder(26);
                this.active = true;
                return;
            default:
                this.delegate = new Object();
                this.holder = new ArrayDeque();
                this.auxiliary = new AtomicReference();
                return;
        }
    }

    /**
     * Only valid after the wrapping constructor, where delegate is the inner sink.
     */
    @Override
    public void seekMap(extractor.SeekIndex seekIndex) {
        ((extractor.ExtractorSink) delegate).seekMap(seekIndex);
    }

    /**
     * Completes the intent in place and wraps it with an options bundle, which is null when no
     * ActivityOptions was created, into a LaunchRequest of type 22.
     */
    public channel.LaunchRequest buildLaunchRequest() {
        Intent intent = (Intent) this.delegate;
        boolean hasSession = intent.hasExtra("android.support.customtabs.extra.SESSION");
        // A session key holding a null binder marks the launch as having no session while keeping
        // the key present.
        if (!hasSession) {
            Bundle sessionBundle = new Bundle();
            sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(sessionBundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.active);
        ((util.ParamsBuilder) this.holder).getClass();
        intent.putExtras(new Bundle());
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        int sdkInt = Build.VERSION.SDK_INT;
        LocaleList locales = LocaleList.getAdjustedDefault();
        String language;
        // An empty locale list gives a null language, so no header is added.
        if (locales.size() > 0) {
            language = locales.get(0).toLanguageTag();
        } else {
            language = null;
        }
        if (!TextUtils.isEmpty(language)) {
            Bundle bundleExtra;
            if (intent.hasExtra("com.android.browser.headers")) {
                bundleExtra = intent.getBundleExtra("com.android.browser.headers");
            } else {
                bundleExtra = new Bundle();
            }
            // An Accept-Language header that the caller already set is kept and not overwritten.
            if (!bundleExtra.containsKey("Accept-Language")) {
                bundleExtra.putString("Accept-Language", language);
                intent.putExtra("com.android.browser.headers", bundleExtra);
            }
        }
        // From API 34, options are created once and kept in auxiliary, so later calls and the API
        // 36 branch reuse the same instance.
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (this.auxiliary == null) {
                this.auxiliary = ActivityOptions.makeBasic();
            }
            sharing.ShareOptions.apply((ActivityOptions) this.auxiliary);
        }
        if (sdkInt >= 36) {
            if (this.auxiliary == null) {
                this.auxiliary = ActivityOptions.makeBasic();
            }
            // Background interaction stays allowed unless the intent carries the disable extra as
            // true.
            boolean allowInteraction = !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false);
            interaction.InteractionOptions.setAllowed((ActivityOptions) this.auxiliary, allowInteraction);
        }
        ActivityOptions options = (ActivityOptions) this.auxiliary;
        Bundle optionsBundle;
        if (options != null) {
            optionsBundle = options.toBundle();
        } else {
            optionsBundle = null;
        }
        return new channel.LaunchRequest(22, intent, optionsBundle, false);
    }

    // Per slot: 1 when the count became positive, 2 when it dropped to zero, 0 when unchanged.
    public int[] computeChangeStates() {
        // Returns null unless active marks new data, and clearing active makes each batch readable
        // once. For example, counts {3, 0} with previous {false, true} give {1, 2}, and the same
        // counts on the next marked call give {0, 0}. The clone keeps callers from changing the
        // stored array.
        synchronized (this) {
            if (this.active) {
                long[] timestamps = (long[]) this.delegate;
                int index = 0;
                for (long value : timestamps) {
                    int next = index + 1;
                    int code = 1;
                    boolean high;
                    if (value > 0L) {
                        high = true;
                    } else {
                        high = false;
                    }
                    boolean[] previous = (boolean[]) this.holder;
                    if (high != previous[index]) {
                        int[] changes = (int[]) this.auxiliary;
                        if (!high) {
                            code = 2;
                        }
                        changes[index] = code;
                    } else {
                        ((int[]) this.auxiliary)[index] = 0;
                    }
                    // Saving the new state makes the next call report changes relative to this
                    // one.
                    previous[index] = high;
                    index = next;
                }
                this.active = false;
                return ((int[]) this.auxiliary).clone();
            }
        }
        return null;
    }

    /**
     * delegate keeps the last raw state, holder keeps the last state sent, and auxiliary is the
     * channel. Ordinal 1 maps to RESUMED when active and to INACTIVE otherwise, while ordinals 0,
     * 2, 3 and 4 pass through unchanged.
     */
    public void updateLifecycleState(lifecycle.AppState state, boolean active) {
        lifecycle.AppState current = (lifecycle.AppState) this.delegate;
        if (current != state || active != this.active) {
            // With no state on either side, only the flag is recorded.
            if (state == null && current == null) {
                this.active = active;
                return;
            }
            int ordinal = state.ordinal();
            lifecycle.AppState next;
            if (ordinal != 0) {
                if (ordinal == 1) {
                    if (active) {
                        next = lifecycle.AppState.RESUMED;
                    } else {
                        next = lifecycle.AppState.INACTIVE;
                    }
                } else if (ordinal != 2 && ordinal != 3 && ordinal != 4) {
                    next = null;
                } else {
                    next = state;
                }
            } else {
                next = state;
            }
            this.delegate = state;
            this.active = active;
            // Nothing is sent when the mapped state equals the last one sent. For example, ordinal
            // 1 with active true sends "AppLifecycleState.resumed", and a repeat of that call
            // sends nothing.
            if (next != this.holder) {
                String message = "AppLifecycleState." + next.name().toLowerCase(Locale.ROOT);
                ((channel.BasicMessageChannel) this.auxiliary).send(message, null);
                this.holder = next;
                return;
            }
        }
    }

    /**
     * Submits a CallbackTask of kind 2 to the task runner only while active, then clears the flag
     * so that repeated calls do nothing.
     */
    public void stopListening() {
        if (!this.active) {
            return;
        }
        common.CallbackTask task = new common.CallbackTask(this, 2);
        ((scheduler.TaskRunner) this.auxiliary).submit(task);
        this.active = false;
    }

    /**
     * active means a task is in flight. While it is set, new work waits in the queue. Otherwise
     * this caller claims the slot and dispatches at once.
     */
    public void execute(Runnable runnable, Executor executor) {
        synchronized (this.delegate) {
            if (this.active) {
                ((ArrayDeque) this.holder).add(new util.PendingTask(runnable, executor));
                return;
            }
            this.active = true;
        }
        // Dispatching after the lock is released keeps the executor call out of the synchronized
        // block.
        dispatch(runnable, executor);
    }

    /**
     * Takes the next queued task, or clears active when the queue is empty so that the next
     * execute dispatches directly.
     */
    public void runNext() {
        util.PendingTask pending;
        synchronized (this.delegate) {
            if (((ArrayDeque) this.holder).isEmpty()) {
                this.active = false;
                return;
            }
            pending = (util.PendingTask) ((ArrayDeque) this.holder).remove();
        }
        dispatch(pending.runnable, pending.executor);
    }

    /**
     * Wraps the runnable in a SerialTask bound to this launcher. If the executor refuses it,
     * runNext moves on to the following queued task so the chain does not stall.
     */
    public void dispatch(Runnable runnable, Executor executor) {
        support.SerialTask task = new support.SerialTask(this, runnable, 13);
        try {
            executor.execute(task);
            return;
        } catch (RejectedExecutionException e) {
            runNext();
            return;
        }
    }

    /**
     * After forwarding, if track saw any type other than 3, every cached subtitle wrapper is set
     * to suppress parsing errors.
     */
    @Override
    public void endTracks() {
        ((extractor.ExtractorSink) this.delegate).endTracks();
        if (this.active) {
            int index = 0;
            while (true) {
                SparseArray tracks = (SparseArray) this.auxiliary;
                if (index >= tracks.size()) {
                    return;
                }
                ((subtitles.TranscodingTrack) tracks.valueAt(index)).suppressParsingErrors = true;
                index++;
            }
        }
    }

    /**
     * Type 3 tracks are wrapped once per id and cached in auxiliary, so repeated calls return the
     * same wrapper. Other types pass straight through and set active.
     */
    @Override
    public extractor.TrackTarget track(int id, int type) {
        extractor.ExtractorSink source = (extractor.ExtractorSink) this.delegate;
        if (type != 3) {
            this.active = true;
            return source.track(id, type);
        }
        SparseArray tracks = (SparseArray) this.auxiliary;
        subtitles.TranscodingTrack cached = (subtitles.TranscodingTrack) tracks.get(id);
        if (cached != null) {
            return cached;
        }
        subtitles.TranscodingTrack created = new subtitles.TranscodingTrack(source.track(id, type), (subtitles.ParserFactory) this.holder);
        tracks.put(id, created);
        return created;
    }

    /**
     * Leaves every field null and active false, so the fields must be assigned before any method
     * that casts them is called.
     */
    public CustomTabsLauncher() {
    }

    /**
     * Wraps an extractor sink; auxiliary starts as an empty id-to-wrapper cache.
     */
    public CustomTabsLauncher(extractor.ExtractorSink delegate, subtitles.ParserFactory holder) {
        this.delegate = delegate;
        this.holder = holder;
        this.auxiliary = new SparseArray();
    }
}
