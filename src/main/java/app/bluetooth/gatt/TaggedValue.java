/*
 * Immutable holder of a name, an enabled flag and a PayloadSpec, set once through the constructor
 * in that order.
 */
package app.bluetooth.gatt;

import app.payload.PayloadSpec;

public final class TaggedValue {
    public final boolean enabled;
    public final String name;
    public final PayloadSpec payload;

    public TaggedValue(String name, boolean enabled, PayloadSpec payload) {
        this.name = name;
        this.enabled = enabled;
        this.payload = payload;
    }
}
