// Listens for device events; it declares nothing.
package device;

public interface DeviceListener {
}
