// A Custom Tabs launch: the intent to start and the activity options bundle to start it with.
package channel;

import android.content.Intent;
import android.os.Bundle;

public final class LaunchRequest {
    public final int kind;
    public final Intent intent;
    public final Bundle options;

    public LaunchRequest(int kind, Intent intent, Bundle options, boolean flag) {
        this.kind = kind;
        this.intent = intent;
        this.options = options;
    }
}
