/*
 * Asks the version-check endpoint whether a newer app build exists and turns its JSON reply into a
 * VersionInfo for the update framework. Each request posts the fixed body from
 * buildVersionCheckBody. checkUpdate configures a TaskBuilder with a parser that maps the server's
 * level field to forced and substituted versions. checkUpdateWithDialog configures the
 * TaskManager.getInstance() object, shows a progress dialog, runs the check and dismisses the
 * dialog from its callbacks. runUpdateCheck executes that same instance without configuring it, so
 * it depends on setup done elsewhere.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.cyvaza.wawaji.core.bo.UpdateEntity;
import com.cyvaza.wawaji.core.bo.UpdateResult;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UpdateChecker {

    public static void checkUpdate() {
        TaskBuilder.create().url("https://app-api.example/comm/version/check").task(new StringTask() {
            @Override
            protected String doInBackground(TaskContext context) throws IOException {
                Logger.log("check");
                return HttpHelper.getClient().newCall(new okhttp3.Request.Builder()
                        .url("https://app-api.example/comm/version/check")
                        .post(buildVersionCheckBody()).build()).execute().body().string();
            }
        }).parser(new ResultParser() {
            @Override
            public VersionInfo parse(String s) {
                Logger.log("parser: " + s);
                UpdateEntity updateEntity = new Gson().fromJson(s, UpdateResult.class).getData();
                VersionInfo versionInfo = new VersionInfo();
                // Level 0 replaces the server's version number with 8, the same value
                // buildVersionCheckBody sends, and level 2 marks the update as forced. For
                // example, level 1 with versionNum 10 keeps 10 and is not forced.
                if (updateEntity.getLevel() == 0) {
                    versionInfo.setVersionNum(8);
                } else {
                    versionInfo.setVersionNum(updateEntity.getVersionNum());
                }
                versionInfo.setUrl(updateEntity.getUrl());
                versionInfo.setDesc(updateEntity.getDesc());
                versionInfo.setVersionName(updateEntity.getVersionString());
                versionInfo.setTime(updateEntity.getTime());
                versionInfo.setForce(updateEntity.getLevel() == 2);
                versionInfo.setIgnorable(false);
                return versionInfo;
            }
        });
    }

    public static void checkUpdateWithDialog(final Activity activity) {
        DialogHelper.showProgressDialog(activity, "检查中...");
        // The handler targets the main looper, so the dialog and toast on failure run on the UI
        // thread whichever thread runs doInBackground.
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskManager taskBuilder = TaskManager.getInstance();
        // The default parser is captured before setParser installs the custom parser below, which
        // delegates to it.
        final ResultParser defaultParser = taskBuilder.getDefaultParser();
        taskBuilder.setTask(new StringTask() {
            @Override
            protected String doInBackground(TaskContext context) throws IOException {
                try {
                    return HttpHelper.getClient().newCall(new okhttp3.Request.Builder()
                            .url("https://app-api.example/comm/version/check")
                            .post(buildVersionCheckBody()).build()).execute().body().string();
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.dismissProgressDialog();
                            ToastUtil.showToast(activity, "网络错误");
                        }
                    });
                    // Rethrowing after scheduling the UI cleanup lets the task framework see the
                    // failure as well.
                    throw e;
                }
            }
        }).setFilter(new ResultFilter() {

            // Every result is accepted, and empty and error results are both reported as allowed.
            @Override
            public boolean accept(VersionInfo result) {
                return true;
            }

            @Override
            public boolean isEmptyAllowed() {
                return true;
            }

            @Override
            public boolean isErrorAllowed() {
                return true;
            }
        }).setParser(new ResultParser() {
            @Override
            public VersionInfo parse(String s) {
                // The default parser fills every field, then versionNum is overwritten with the
                // raw server value by parsing the same JSON a second time. As a result, the
                // level-0 substitution in checkUpdate does not apply here.
                VersionInfo versionInfo = defaultParser.parse(s);
                versionInfo.setVersionNum(
                        new Gson().fromJson(s, UpdateResult.class).getData().getVersionNum()
                );
                return versionInfo;
            }
        }).setCallback(new TaskCallback() {
            @Override
            public void onStart() {

            }

            // Every callback except onStart dismisses the progress dialog, so one run may dismiss
            // it more than once; only onLatest tells the user anything.
            @Override
            public void onSuccess(VersionInfo versionInfo) {
                DialogHelper.dismissProgressDialog();
            }

            @Override
            public void onLatest() {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToastReuse(activity, "已经是最新版本");
            }

            @Override
            public void onNeedUpdate(VersionInfo versionInfo) {
                DialogHelper.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable t) {
                DialogHelper.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                DialogHelper.dismissProgressDialog();
            }
        });
        taskBuilder.execute();
    }

    public static void runUpdateCheck() {
        TaskManager.getInstance().execute();
    }

    /**
     * Both requests send this body: JSON with a fixed versionNum of 8, under the text/json media
     * type.
     */
    private static RequestBody buildVersionCheckBody() {
        return RequestBody.create(MediaType.parse("text/json"), "{\"versionNum\":8}");
    }
}
