/*
 * A single shared instance runs update checks: TaskBuilder writes the default URL, task and parser
 * into it, and the setters store per-check choices, all of which stay set for later checks. Each
 * execute copies the current choices, posts onStart, then fetches and parses on a new worker
 * thread. The worker hands the result or error to deliver, which posts back to the main thread to
 * offer a dialog and report to the callback. onStart is posted before the thread starts, and both
 * go through one main-thread queue, so onStart is queued ahead of the outcome.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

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

    /**
     * Written by TaskBuilder; defaultTask and defaultParser apply when task or parser is null, and
     * defaultUrl only when no task of either kind is set.
     */
    String defaultUrl;
    StringTask defaultTask;
    ResultParser defaultParser;

    private StringTask task;
    private ResultFilter filter;
    private ResultParser parser;
    private TaskCallback callback;
    /**
     * Bound to the main looper, so every post runs its runnable on the main thread, whatever
     * thread calls it.
     */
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
        // Gson maps JSON keys onto the VersionInfo fields by name, and a key left out keeps the
        // field's default, so a missing versionNum reads as 0.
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
        // Task precedence is the one from setTask, then TaskBuilder's task, then a GET of
        // defaultUrl.
        StringTask runTask = task != null ? task : defaultTask;
        if (runTask == null && defaultUrl != null) {
            runTask = new StringTask() {
                @Override
                protected String doInBackground(TaskContext context) throws java.io.IOException {
                    // Runs synchronously on the worker thread and reads the whole body as text;
                    // defaultUrl is read from the field here, when the request is built, not when
                    // execute was called.
                    return HttpHelper.getClient().newCall(new okhttp3.Request.Builder()
                            .url(defaultUrl).build()).execute().body().string();
                }
            };
        }
        if (runTask == null) {
            return;
        }
        // Copied into finals so setter calls made while this check runs do not change it.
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
        // Each execute starts its own thread, so two checks may run at once, each with its own
        // copied settings.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VersionInfo info = null;
                Throwable error = null;
                // Any throwable from the task or the parser lands in error with info left null;
                // empty or null text skips parsing and leaves both null, which deliver reports as
                // the latest version.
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
                // a newer version is offered whoever asked, the check at start included
                if (error == null && info != null && (runFilter == null || runFilter.accept(info))
                        && info.getVersionNum() > getInstalledVersion()) {
                    showUpdateDialog(info);
                }
                if (runCallback == null) {
                    return;
                }
                // One branch runs, and the filter can silence any of them, but onComplete below
                // still fires for every non-null callback. With installed versionCode 5,
                // versionNum 6 gives onSuccess then onNeedUpdate, versionNum 5 gives onSuccess
                // then onLatest, and a rejected info gives nothing but onComplete.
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

    /** The offer: the new version's notes; update opens its download link, later (not for a forced one) closes. */
    private static void showUpdateDialog(final VersionInfo info) {
        // With no front activity, or one that is finishing, no dialog is shown; deliver still
        // reports to the callback.
        final Activity activity = App.getApp().getFrontActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A forced offer cannot be closed by back or an outside touch, and it gets no second
        // button.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.getVersionName())
                .setMessage(info.getDesc())
                .setCancelable(!info.isForce())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                    }
                });
        if (!info.isForce()) {
            dialog.setNegativeButton("以后再说", null);
        }
        AlertDialog shown = dialog.show();
        // Replacing the shown button's view listener stops the dialog's default dismiss on click,
        // so a forced offer stays up after opening the link.
        if (info.isForce()) {
            shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                }
            });
        }
    }

    /**
     * Falls back to 0 when the package lookup fails, in which case any versionNum above 0 counts
     * as newer.
     */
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
