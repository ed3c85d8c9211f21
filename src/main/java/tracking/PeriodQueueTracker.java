// Tracks the player's queue of media periods: which one plays, which is read, which is current, and their timelines.
package tracking;

import app.bridge.PlayerHandle;
import mediasource.PeriodId;
import timeline.Period;
import timeline.Timeline;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

public final class PeriodQueueTracker {
    public ImmutableList<PeriodId> queue = ImmutableList.of();
    public PeriodId playingPeriod;
    public PeriodId readingPeriod;
    public PeriodId currentPeriod;
    public final Period period = new Period();
    public final Map<PeriodId, Timeline> timelines = new HashMap<>();

    /** The queue entry of the player's current period; the playing period when the queue is empty and it matches. */
    public static PeriodId findCurrentPeriod(PlayerHandle player, ImmutableList<PeriodId> queue, PeriodId playingPeriod, Period period) {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.periodUids.isEmpty()) {
            return null;
        }
        Object uid = timeline.getPeriod(player.currentPeriodIndex, period).uid;
        for (PeriodId item : queue) {
            if (item.uid.equals(uid)) {
                return item;
            }
        }
        if (queue.isEmpty() && playingPeriod != null && playingPeriod.uid.equals(uid)) {
            return playingPeriod;
        }
        return null;
    }

    public void updateTimelines(Timeline timeline) {
        timelines.clear();
        for (PeriodId item : queue) {
            addTimeline(item, timeline);
        }
        addTimeline(playingPeriod, timeline);
        addTimeline(readingPeriod, timeline);
        addTimeline(currentPeriod, timeline);
    }

    private void addTimeline(PeriodId id, Timeline timeline) {
        if (id != null && timeline.getIndexOfPeriod(id.uid) != -1) {
            timelines.put(id, timeline);
        }
    }
}
