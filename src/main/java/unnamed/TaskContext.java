package unnamed;

/**
 * Handed to StringTask.doInBackground for the run in progress.
 */
public class TaskContext {
}
