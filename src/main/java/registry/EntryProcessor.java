// Copies one map entry into an output target.
package registry;

import surface.OutputTarget;

import java.util.Map;

public final class EntryProcessor {
    public void process(OutputTarget target, Map.Entry entry) {
        target.values.put(entry.getKey(), entry.getValue());
    }
}
