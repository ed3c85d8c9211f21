// Told when an audio track has been released.
package shared;

import app.plugin.bridge.RenderParams;

public interface ReleaseCallback {
    void onReleased(RenderParams params);
}
