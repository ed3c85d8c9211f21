// Takes the Dart side's answer to a call; an answer that is a Throwable is a failed call, and is logged.
package reply;

import android.util.Log;

import java.util.function.Consumer;

public final class ReplyHandler implements Consumer<Object> {
    public final int kind;

    public ReplyHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        if (result instanceof Throwable) {
            Log.e("ReplyHandler", "Call to the Dart side failed", (Throwable) result);
        }
    }
}
