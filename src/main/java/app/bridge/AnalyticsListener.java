// Listens to the player for the analytics it belongs to.
package app.bridge;

import playback.PlaybackAnalytics;

public final class AnalyticsListener {
    public final PlaybackAnalytics analytics;

    public AnalyticsListener(PlaybackAnalytics analytics) {
        this.analytics = analytics;
    }
}
