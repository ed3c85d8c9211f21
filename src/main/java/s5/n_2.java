// An event sink: reports errors to the log; b is the sink it hands events on to.
package s5;

import android.util.Log;

public final class n_2 {
    public final Object b;

    public n_2(Object b) {
        this.b = b;
    }

    public void a(String code, String message, Object details) {
        Log.e("EventSink", code + ": " + message + " (" + details + ")");
    }
}
