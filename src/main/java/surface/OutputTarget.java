// The values a processor outputs, by key.
package surface;

import java.util.HashMap;
import java.util.Map;

public final class OutputTarget {
    public final Map values = new HashMap();
}
