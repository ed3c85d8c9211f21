// One period of a timeline, filled in by Timeline.getPeriod.
package timeline;

public final class Period {
    public Object uid;
}
