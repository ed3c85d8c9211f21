// Which characteristic UUIDs each device (by address) has subscribed to.
package app.bluetooth.gatt;

import java.util.HashMap;

public final class SubscriptionRegistry {
    public static final HashMap subscriptions = new HashMap();
}
