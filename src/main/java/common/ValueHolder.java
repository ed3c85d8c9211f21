// Holds one value that can be replaced.
package common;

public final class ValueHolder {
    public Object value;
}
