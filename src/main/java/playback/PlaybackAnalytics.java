// Playback analytics: the player it watches and the tracker of its media period queue.
package playback;

import app.bridge.PlayerHandle;
import tracking.PeriodQueueTracker;

public final class PlaybackAnalytics {
    public final PlayerHandle player;
    public final PeriodQueueTracker queueTracker;

    public PlaybackAnalytics(PlayerHandle player, PeriodQueueTracker queueTracker) {
        this.player = player;
        this.queueTracker = queueTracker;
    }
}
