// Joins a channel name and its suffix.
package common;

public final class ChannelNames {
    public static String concat(String name, String suffix) {
        return name + suffix;
    }
}
