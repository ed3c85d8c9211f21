// Stores results in an index by id.
package forms;

public final class ResultStore {
    public final IndexMap index = new IndexMap();
}
