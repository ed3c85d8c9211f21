// Collects items in order for an ImmutableSeq.
package immutable;

import java.util.ArrayList;
import java.util.List;

public final class ItemsBuilder {
    private final List<Object> items = new ArrayList<>();

    public ItemsBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public ImmutableSeq build() {
        return ImmutableSeq.copyOf(items);
    }
}
