// Keeps the listeners of capture requests until each is done.
package monitor;

import java.util.ArrayList;
import java.util.List;

public final class RequestMonitor {
    public final List listeners = new ArrayList();
}
