package unnamed;

import java.io.IOException;

/**
 * One update-check request: fetches the raw response text on TaskManager's background thread.
 */
public abstract class StringTask {

    protected abstract String doInBackground(TaskContext context) throws IOException;
}
