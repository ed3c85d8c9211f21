// The periods of what a player plays, in order, by uid.
package timeline;

import java.util.List;

public final class Timeline {
    public final List periodUids;

    public Timeline(List periodUids) {
        this.periodUids = periodUids;
    }

    public Period getPeriod(int index, Period period) {
        period.uid = periodUids.get(index);
        return period;
    }

    /** The index of the period with this uid, or -1 when the timeline has none. */
    public int getIndexOfPeriod(Object uid) {
        return periodUids.indexOf(uid);
    }
}
