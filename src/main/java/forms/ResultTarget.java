// Shows the indexed results of its store in id order; refresh rebuilds the shown list when the index changed.
package forms;

import java.util.ArrayList;
import java.util.List;

public final class ResultTarget {
    public final ResultStore store;
    public boolean dirty;
    public List<ResultInfo> shown = new ArrayList<>();

    public ResultTarget(ResultStore store) {
        this.store = store;
    }

    public void refresh() {
        if (dirty) {
            shown = new ArrayList<>(store.index.entries.values());
            dirty = false;
        }
    }
}
