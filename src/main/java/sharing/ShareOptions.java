// Launch options about the launching app's identity (API 34 and up).
package sharing;

import android.app.ActivityOptions;

public final class ShareOptions {
    public static void apply(ActivityOptions options) {
        options.setShareIdentityEnabled(false);
    }
}
