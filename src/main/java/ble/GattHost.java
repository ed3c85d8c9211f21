// A GATT client connection's host; without a callback channel its events are dropped.
package ble;

public final class GattHost {
    public CallbackChannel callbackChannel;
}
