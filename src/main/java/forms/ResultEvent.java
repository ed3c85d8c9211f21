// A result that arrived: its id and its info, which may be null.
package forms;

public final class ResultEvent {
    private final int id;
    private final ResultInfo info;

    public ResultEvent(int id, ResultInfo info) {
        this.id = id;
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public ResultInfo getInfo() {
        return info;
    }
}
