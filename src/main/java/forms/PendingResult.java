// A result waiting for its value, and the target that shows it.
package forms;

public final class PendingResult {
    public String value;
    public final ResultTarget target;

    public PendingResult(ResultTarget target) {
        this.target = target;
    }
}
