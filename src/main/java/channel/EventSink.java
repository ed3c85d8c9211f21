// An event sink: reports errors to the log; delegate is the sink it hands events on to.
package channel;

import android.util.Log;

public final class EventSink {
    public final Object delegate;

    public EventSink(Object delegate) {
        this.delegate = delegate;
    }

    public void error(String code, String message, Object details) {
        Log.e("EventSink", code + ": " + message + " (" + details + ")");
    }
}
