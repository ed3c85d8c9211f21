// Kind 2: stops a listening launcher by unregistering its receiver (holder) from its context (delegate).
package common;

import android.content.BroadcastReceiver;
import android.content.Context;

import app.bridge.CustomTabsLauncher;

public final class CallbackTask implements Runnable {
    public final CustomTabsLauncher launcher;
    public final int kind;

    public CallbackTask(CustomTabsLauncher launcher, int kind) {
        this.launcher = launcher;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((Context) launcher.delegate).unregisterReceiver((BroadcastReceiver) launcher.holder);
    }
}
