// What is known of one result; it holds nothing of its own.
package forms;

public final class ResultInfo {
}
