// Finds the content provider that serves the emoji font.
package support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import fonts.FontHandle;
import fonts.FontLoader;

import java.util.List;

public final class FontProviders {
    /** The first provider answering the emoji font intent, or null when the device has none. */
    public static FontHandle find(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        List<ResolveInfo> providers = context.getPackageManager().queryIntentContentProviders(intent, 0);
        if (providers.isEmpty()) {
            return null;
        }
        return new FontHandle(new FontLoader(context, providers.get(0).providerInfo.authority));
    }
}
