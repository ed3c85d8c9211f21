// Companion of GattProperty; it holds nothing.
package app.bluetooth.gatt;

public final class GattPropertyCompanion {
}
