// The settings of an emoji font load: the context to find the font provider in.
package emoji;

import android.content.Context;

public final class FontConfig {
    public final Context context;

    public FontConfig(Context context) {
        this.context = context;
    }
}
