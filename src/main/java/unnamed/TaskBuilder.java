package unnamed;

/**
 * Sets the default update check that TaskManager runs when no task or parser of its own is set.
 */
public class TaskBuilder {

    private TaskBuilder() {
    }

    public static TaskBuilder create() {
        return new TaskBuilder();
    }

    public TaskBuilder url(String url) {
        TaskManager.getInstance().defaultUrl = url;
        return this;
    }

    public TaskBuilder task(StringTask task) {
        TaskManager.getInstance().defaultTask = task;
        return this;
    }

    public TaskBuilder parser(ResultParser parser) {
        TaskManager.getInstance().defaultParser = parser;
        return this;
    }
}
