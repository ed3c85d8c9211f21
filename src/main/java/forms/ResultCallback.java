// The callback of a form result; its owner holds the pending result.
package forms;

import common.ValueHolder;

public final class ResultCallback {
    public final ValueHolder owner;

    public ResultCallback(ValueHolder owner) {
        this.owner = owner;
    }
}
