/*
 * Enumerates GATT characteristic properties, each holding a fixed int raw value equal to its
 * position from 0 to 7, read through getRaw.
 */
package app.bluetooth.gatt;

public enum GattProperty {
    BROADCAST(0),
    READ(1),
    WRITE_WITHOUT_RESPONSE(2),
    WRITE(3),
    NOTIFY(4),
    INDICATE(5),
    AUTHENTICATED_SIGNED_WRITES(6),
    EXTENDED_PROPERTIES(7);

    public static final GattPropertyCompanion Companion = new GattPropertyCompanion();
    private final int raw;

    public final int getRaw() {
        return this.raw;
    }

    private GattProperty(int i) {
        this.raw = i;
    }
}
