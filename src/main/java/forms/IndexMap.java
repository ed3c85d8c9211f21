// Result infos by id, in id order.
package forms;

import java.util.TreeMap;

public final class IndexMap {
    public final TreeMap<Integer, ResultInfo> entries = new TreeMap<>();
}
