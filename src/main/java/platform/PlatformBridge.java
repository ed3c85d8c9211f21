// The platform side of a plugin host; it holds nothing.
package platform;

public final class PlatformBridge {
}
