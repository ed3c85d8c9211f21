// Launch options about touches outside the launched tab; API 36's method, called by reflection as the compile SDK lacks it.
package interaction;

import android.app.ActivityOptions;

public final class InteractionOptions {
    public static void setAllowed(ActivityOptions options, boolean allowed) {
        try {
            ActivityOptions.class.getMethod("setAllowPassThroughOnTouchOutside", boolean.class).invoke(options, allowed);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
