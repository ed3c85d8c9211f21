// The player as the analytics see it: its timeline and the index of the period it plays.
package app.bridge;

import timeline.Timeline;

public final class PlayerHandle {
    public Timeline timeline;
    public int currentPeriodIndex;

    public PlayerHandle(Timeline timeline, int currentPeriodIndex) {
        this.timeline = timeline;
        this.currentPeriodIndex = currentPeriodIndex;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }
}
