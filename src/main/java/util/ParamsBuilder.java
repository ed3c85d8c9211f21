// Builds the extra parameters of a Custom Tabs launch; it sets none yet.
package util;

public final class ParamsBuilder {
    public final int kind;

    public ParamsBuilder(int kind) {
        this.kind = kind;
    }
}
