package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvaza.wawaji.App;
import com.google.gson.Gson;

/**
 * Runs the update check: the task fetches the response text on a background thread, the parser
 * turns it into a VersionInfo, the filter picks what is reported, and the callback hears the
 * outcome on the main thread. A VersionInfo whose versionNum is above the installed versionCode
 * needs an update.
 */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();

    String defaultUrl;
    StringTask defaultTask;
    ResultParser defaultParser;

    private StringTask task;
    private ResultFilter filter;
    private ResultParser parser;
    private TaskCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * The parser set through TaskBuilder, or else one that reads the text as VersionInfo JSON.
     */
    public ResultParser getDefaultParser() {
        if (defaultParser != null) {
            return defaultParser;
        }
        return new ResultParser() {
            @Override
            public VersionInfo parse(String s) {
                return new Gson().fromJson(s, VersionInfo.class);
            }
        };
    }

    public TaskManager setTask(StringTask task) {
        this.task = task;
        return this;
    }

    public TaskManager setFilter(ResultFilter filter) {
        this.filter = filter;
        return this;
    }

    public TaskManager setParser(ResultParser parser) {
        this.parser = parser;
        return this;
    }

    public TaskManager setCallback(TaskCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Does nothing when neither a task nor a URL is set.
     */
    public void execute() {
        StringTask runTask = task != null ? task : defaultTask;
        if (runTask == null && defaultUrl != null) {
            runTask = new StringTask() {
                @Override
                protected String doInBackground(TaskContext context) throws java.io.IOException {
                    return HttpHelper.getClient().newCall(new okhttp3.Request.Builder()
                            .url(defaultUrl).build()).execute().body().string();
                }
            };
        }
        if (runTask == null) {
            return;
        }
        final StringTask runningTask = runTask;
        final ResultParser runParser = parser != null ? parser : getDefaultParser();
        final ResultFilter runFilter = filter;
        final TaskCallback runCallback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                if (runCallback != null) {
                    runCallback.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                VersionInfo info = null;
                Throwable error = null;
                try {
                    String s = runningTask.doInBackground(new TaskContext());
                    if (!TextUtils.isEmpty(s)) {
                        info = runParser.parse(s);
                    }
                } catch (Throwable t) {
                    error = t;
                }
                deliver(info, error, runFilter, runCallback);
            }
        }, "update-check").start();
    }

    private void deliver(final VersionInfo info, final Throwable error, final ResultFilter runFilter,
                         final TaskCallback runCallback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (runCallback == null) {
                    return;
                }
                if (error != null) {
                    Logger.log("update check failed: " + error);
                    if (runFilter == null || runFilter.isErrorAllowed()) {
                        runCallback.onError(error);
                    }
                } else if (info == null) {
                    if (runFilter == null || runFilter.isEmptyAllowed()) {
                        runCallback.onLatest();
                    }
                } else if (runFilter == null || runFilter.accept(info)) {
                    runCallback.onSuccess(info);
                    if (info.getVersionNum() > getInstalledVersion()) {
                        runCallback.onNeedUpdate(info);
                    } else {
                        runCallback.onLatest();
                    }
                }
                runCallback.onComplete();
            }
        });
    }

    private static int getInstalledVersion() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
