// A list that cannot change after it is built.
package immutable;

import java.util.AbstractList;
import java.util.Collection;

public final class ImmutableSeq extends AbstractList {
    private final Object[] items;

    private ImmutableSeq(Object[] items) {
        this.items = items;
    }

    public static ImmutableSeq copyOf(Collection items) {
        return items instanceof ImmutableSeq ? (ImmutableSeq) items : new ImmutableSeq(items.toArray());
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
