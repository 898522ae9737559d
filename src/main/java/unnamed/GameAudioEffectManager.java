/*
 * Plays the game's sound effects and background music through the RTC engine's audio effect
 * manager, plus one ready sound through a SoundPool. Background music comes from a stored or newly
 * saved list of music configs. refreshPlayLists splits the entries that are active now into an
 * on-game (player) playlist and an off-game (audience) playlist. It also queues downloads for
 * active and next-day entries, which are kept under files/download, named by MD5, once their
 * checksum is verified. Fixed effects are copied from the app's gamesound assets into
 * files/gamesound by init, which must run before any play method builds a path. The playing flags
 * stop a background track from being started twice until a stop method clears them.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.sound.GameMusicConfigEntity;
import com.cyvaza.wawaji.core.bo.sound.GameMusicEntity;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import io.agora.rtc.IAudioEffectManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func0;

/**
 * Single instance obtained through getInstance. Each effect id passed to playEffect is reused by
 * the stop methods: 1 ready-go, 2 off-game music, 3 countdown, 4 on-game music, 5 catch, 6 fail, 7
 * success, 8 move, 9 PK music.
 */
public class GameAudioEffectManager {
    /**
     * Java runs the field initializers, soundDir included, before this body, so soundDir is
     * already set here. Calling loadMusicConfig last means the stored playlist starts loading on
     * the first getInstance call.
     */
    private GameAudioEffectManager() {
        if (!soundDir.exists()) {
            soundDir.mkdir();
        }
        // At most 8 streams can play at once in this pool, and it only ever holds the ready sound
        // loaded from res/raw.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 10);
        readySoundId = soundPool.load(App.getContext(), R.raw.sound_pk_game_ready_start_game, 1);
        downloadManager = Downloader.getInstance();
        onGameMusics = new Vector<>();
        offGameMusics = new Vector<>();
        loadMusicConfig();
    }

    /**
     * Set when the PK track starts and cleared by stopPkGameBgm or stopAll; while it is true,
     * playPkOffGameBgm does nothing.
     */
    private boolean isPkGameBgmPlaying = false;

    /**
     * Cleared by stopOffGameSound and stopAll; while it is true, playOffGameBgm does nothing.
     */
    private boolean isOffGameBgmPlaying = false;

    /**
     * Cleared by stopAllGameMusic and stopAll; while it is true, playOnGameBgm does nothing.
     */
    private boolean isOnGameBgmPlaying = false;

    /**
     * Fetched lazily from the RTC engine by getAudioEffectManager and reused after that.
     */
    private IAudioEffectManager audioEffectManager;

    private final SoundPool soundPool;

    private final int readySoundId;

    /**
     * Stream of the last playReadyStartGame call, stopped by stopAll.
     */
    private int readyStreamId;

    /**
     * Set once saveMusicConfig has run, so the stored config parsed by loadMusicConfig can no
     * longer overwrite the newer list.
     */
    private boolean musicConfigSaved = false;

    /**
     * Target folder for asset copies; init replaces it when its contents are outdated.
     */
    private File soundDir = new File(App.getContext().getFilesDir() + "/gamesound");

    private Downloader downloadManager;

    /**
     * Playlists rebuilt by refreshPlayLists. The play and path methods lock each Vector while
     * picking a random index, and that is the same monitor Vector's own clear and addAll use.
     */
    private Vector<GameMusicEntity> onGameMusics, offGameMusics;

    /**
     * Created lazily by the three path helpers, and recreated if the folder was deleted.
     */
    private File downloadDir;

    /**
     * Shared by every download task. The callbacks only act on tasks whose listener is this exact
     * instance.
     */
    private DownloadListener downloadListener;

    /**
     * Absolute path of soundDir, assigned only in init.
     */
    private String soundDirPath;

    /**
     * Current config list, either from storage at startup or from saveMusicConfig. While
     * CollectionHelper reports it empty, none of the three background-music play methods starts
     * anything.
     */
    private List<GameMusicConfigEntity> musicConfigs;

    /**
     * Returns the first music of the on-game or off-game list that is already downloaded.
     */
    private GameMusicEntity pickDownloadedMusic(boolean onGame) {
        // Entries are searched in playlist order, so the earliest one already on disk wins. Null
        // means nothing in that list has been downloaded and verified yet.
        if (onGame) {
            for (GameMusicEntity onGameMusic : onGameMusics) {
                if (isDownloaded(onGameMusic.getMd5())) {
                    return onGameMusic;
                }
            }
        } else {
            for (GameMusicEntity offGameMusic : offGameMusics) {
                if (isDownloaded(offGameMusic.getMd5())) {
                    return offGameMusic;
                }
            }
        }
        return null;
    }

    /**
     * Loops musicEntry under effect id soundType when its file is on disk. Otherwise it starts
     * that entry's download and plays the first downloaded entry of the same list instead. If no
     * entry of that list is on disk, it plays the bundled default track for the list, using id 4
     * (on-game) or 2 (off-game). Any exception is printed and dropped, so playback failures never
     * reach the caller.
     */
    private void playDownloadedMusic(GameMusicEntity musicEntry, int soundType, boolean onGame) {
        try {
            if (!isDownloaded(musicEntry.getMd5())) {
                downloadMusic(musicEntry);
                GameMusicEntity middleEntry = pickDownloadedMusic(onGame);
                if (middleEntry == null) {
                    Logger.log("播放列表中的所有音乐都没有下载成功，什么音乐都不播放");
                    if (onGame) {
                        playDefaultMusic(soundDirPath + "/default_on_game_bgm.mp3", "default_on_game_bgm.mp3", 4, true);
                    } else {
                        playDefaultMusic(soundDirPath + "/default_off_game_bgm.mp3", "default_off_game_bgm.mp3", 2, true);
                    }
                } else {
                    Logger.log("playDownloadMusic 1 file name = " + getDownloadedPath(middleEntry.getMd5()));
                    // Arguments after the path are loop on, pitch 1, pan 0 (centre) and gain 100.
                    getAudioEffectManager().playEffect(soundType, getDownloadedPath(middleEntry.getMd5()), true, 1f, 0f, 100);
                }
            } else {
                Logger.log("playDownloadMusic 2 file name = " + getDownloadedPath(musicEntry.getMd5()));
                getAudioEffectManager().playEffect(soundType, getDownloadedPath(musicEntry.getMd5()), true, 1f, 0f, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a bundled file from soundDir under effect id soundType. If the file is not there yet,
     * it is first copied from the gamesound assets and then played in the subscriber once the copy
     * returns its path.
     */
    private void playDefaultMusic(String filePath, String fileName, int soundType, boolean isLoop) {
        if (ViewCaptureUtils.fileExists(filePath)) {
            Logger.log("playAssetDefaultMusic filePath = " + filePath);
            getAudioEffectManager().playEffect(soundType, filePath, isLoop, 1f, 0f, 100);
        } else {
            Observable.just(fileName).map(new Func1<String, String>() {
                @Override
                public String call(String s) {
                    if (copyAssetIfMissing(soundDirPath + "/", s)) {
                        return soundDirPath + "/" + s;
                    }
                    return null;
                }
            }).compose(SchedulerTransformers.<String>ioToMain()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onSuccess(String s) {
                    // A failed copy maps to null, so nothing is played in that case.
                    if (s != null) {
                        int result = getAudioEffectManager().playEffect(soundType, s, isLoop, 1f, 0f, 100);
                        Logger.log("result = " + result);
                    }
                }

                @Override
                public void onFailure(HttpRequestException e) {

                }
            });
        }
    }

    /**
     * Copies assets/gamesound/fileName to rootDir + fileName in 1 KB chunks, unless that file
     * already exists. Returns true when the file was already there or the copy finished, and false
     * on any exception. On failure a partly written file is deleted, so a later call copies again
     * instead of taking the broken file as present.
     */
    private boolean copyAssetIfMissing(String rootDir, String fileName) {
        boolean result;
        File soundFile = new File(rootDir + fileName);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (!soundFile.exists()) {
                is = App.getContext().getAssets().open("gamesound/" + fileName);
                fos = new FileOutputStream(soundFile);
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                is.close();
                fos.close();
            }
            result = true;
        } catch (Exception e) {
            result = false;
            if (fos != null) {
                IoUtil.closeQuietly(fos);
                soundFile.delete();
            }
            e.printStackTrace();
        } finally {
            // Closing again in finally covers the exception path, where the explicit closes above
            // were skipped.
            IoUtil.closeQuietly(is);
            IoUtil.closeQuietly(fos);
        }
        return result;
    }

    /**
     * The holder class is initialized by the JVM on the first call, so the instance and its
     * constructor work are created lazily and only once.
     */
    public static synchronized GameAudioEffectManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Downloads are written to the MD5 name plus "_TEMP" and only renamed to the plain MD5 name
     * after onBlockComplete verifies the checksum. For example, md5 ab12 downloads to
     * .../download/ab12_TEMP.
     */
    private String getTempPath(String fileName) {
        if (downloadDir == null || !downloadDir.exists()) {
            downloadDir = new File(App.getContext().getFilesDir() + "/download");
            downloadDir.mkdir();
        }
        return downloadDir.getAbsolutePath() + "/" + fileName + "_TEMP";
    }

    /**
     * A file counts as downloaded only when the final, verified name exists; a leftover _TEMP file
     * does not count.
     */
    private boolean isDownloaded(String fileName) {
        if (downloadDir == null || !downloadDir.exists()) {
            downloadDir = new File(App.getContext().getFilesDir() + "/download");
            downloadDir.mkdir();
        }
        return new File(downloadDir.getAbsolutePath() + "/" + fileName).exists();
    }

    /**
     * Builds the path without checking that the file exists, so callers check isDownloaded first.
     */
    private String getDownloadedPath(String fileName) {
        if (downloadDir == null || !downloadDir.exists()) {
            downloadDir = new File(App.getContext().getFilesDir() + "/download");
            downloadDir.mkdir();
        }
        return downloadDir.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Resolved on first use and cached; every play and stop call goes through here.
     */
    private IAudioEffectManager getAudioEffectManager() {
        if (audioEffectManager == null) {
            audioEffectManager = App.getApp().getWorkerThread().getRtcEngine().getAudioEffectManager();
        }
        return audioEffectManager;
    }

    /**
     * Reads the saved config JSON and parses each array element with Gson, skipping elements that
     * fail to parse; a malformed array yields an empty list. The work is deferred until
     * subscription and runs through the io transformer.
     */
    private void loadMusicConfig() {
        Observable.defer(new Func0<Observable<List<GameMusicConfigEntity>>>() {
            @Override
            public Observable<List<GameMusicConfigEntity>> call() {
                List<GameMusicConfigEntity> configs = new ArrayList<>();
                String configString = SystemConfigPrefs.getInstance().getMusicConfig();
                if (!TextUtils.isEmpty(configString)) {
                    try {
                        JSONArray jsonArray = new JSONArray(configString);
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                GameMusicConfigEntity entity = gson.fromJson(((JSONObject) jsonArray.get(i)).toString(), GameMusicConfigEntity.class);
                                configs.add(entity);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // If saveMusicConfig ran while this was parsing, its newer list is kept, and the
                // stored one is dropped without rebuilding the playlists.
                synchronized (GameAudioEffectManager.this) {
                    if (musicConfigSaved) {
                        return Observable.just(configs);
                    }
                    musicConfigs = configs;
                }
                refreshPlayLists();
                return Observable.just(configs);
            }
        }).compose(SchedulerTransformers.ioTransformer()).subscribe(new CountdownSubscriber());
    }

    /**
     * Rebuilds both playlists from musicConfigs and queues the missing downloads. A config's
     * player entries go to the on-game playlist and its audience entries to the off-game playlist,
     * but only while the config is active. Configs that become active within the next 24 hours are
     * downloaded ahead of time but not played. With an empty config list nothing happens, and the
     * old playlists stay.
     */
    private void refreshPlayLists() {
        if (!CollectionHelper.isEmpty(musicConfigs)) {
            ArrayList<GameMusicEntity> onGameList = new ArrayList<>();
            ArrayList<GameMusicEntity> offGameList = new ArrayList<>();
            List<GameMusicEntity> allList = new ArrayList<>();
            // Times are compared in seconds, so config start and stop times are read as epoch
            // seconds.
            long nowTimeStamp = System.currentTimeMillis() / 1000;
            long nextTimeStamp = nowTimeStamp + 24 * 60 * 60;
            for (GameMusicConfigEntity config : musicConfigs) {
                if (config != null) {
                    // A start or stop of 0 makes the config always active. Example: with start
                    // 1000 and stop 2000, now 1500 gives true, while now 2500 gives false.
                    boolean isOnTime = (nowTimeStamp >= config.getStartTime() && nowTimeStamp <= config.getStopTime()) || config.getStartTime() == 0 || config.getStopTime() == 0;// 是否在一个可播放时间
                    // Checks the time 86400 s ahead. With now 1000, start 50000 and stop 100000,
                    // the next stamp 87400 falls inside the window, so the entries are downloaded
                    // in advance while isOnTime stays false.
                    boolean isPreDownload = nextTimeStamp >= config.getStartTime() && nextTimeStamp <= config.getStopTime();
                    Logger.log("isOnTime = " + isOnTime + " isPreDownload = " + isPreDownload);
                    if (!CollectionHelper.isEmpty(config.getPlayer())) {
                        if (isOnTime) {
                            onGameList.addAll(config.getPlayer());
                            allList.addAll(config.getPlayer());
                        } else {
                            if (isPreDownload) {
                                allList.addAll(config.getPlayer());
                            } else {
                                Logger.log("不在活动期内");
                            }
                        }
                    }
                    if (!CollectionHelper.isEmpty(config.getAudience())) {
                        if (isOnTime) {
                            offGameList.addAll(config.getAudience());
                            allList.addAll(config.getAudience());
                        } else {
                            if (isPreDownload) {
                                allList.addAll(config.getAudience());
                            } else {
                                Logger.log("不在活动期内");
                            }
                        }
                    }
                }
            }
            // Both lists are built locally first and only then copied into the shared Vectors.
            onGameMusics.clear();
            onGameMusics.addAll(onGameList);
            offGameMusics.clear();
            offGameMusics.addAll(offGameList);
            Logger.log("mOnGamePlayList size = " + onGameMusics.size());
            Logger.log("mOffGamePlayList size = " + offGameMusics.size());
            // Entries already on disk are removed so that only missing files are queued. removeAll
            // drops every entry equal to a downloaded one, duplicates included.
            List<GameMusicEntity> existsFileIds = new ArrayList<>();
            for (GameMusicEntity musicEntity : allList) {
                if (isDownloaded(musicEntity.getMd5())) {
                    Logger.log("file download " + musicEntity.getUrl());
                    existsFileIds.add(musicEntity);
                }
            }
            allList.removeAll(existsFileIds);
            if (!CollectionHelper.isEmpty(allList)) {
                // Passing true makes downloadMusicList use enqueueFirst rather than enqueue.
                downloadMusicList(allList, true);
            } else {
                Logger.log("所有文件都已经下载了，或者配置列表为空了");
            }
        }
    }

    /**
     * Synchronized so that concurrent callers end up with one shared listener, which the callbacks
     * compare by identity.
     */
    private synchronized void ensureDownloadListener() {
        if (downloadListener == null) {
            downloadListener = createDownloadListener();
        }
    }

    private DownloadListener createDownloadListener() {
        return new DownloadListener() {

            @Override
            protected void onPending(DownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.onConnected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void onError(DownloadTask task, Throwable e) {
                // Deletes the partial _TEMP file of a failed task.
                if (task.getListener() == downloadListener) {
                    String tempPath = task.getPath();
                    File tempFile = new File(tempPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            }

            @Override
            protected void onRetry(DownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                super.onRetry(task, ex, retryingTimes, soFarBytes);
            }

            @Override
            protected void onBlockComplete(DownloadTask task) {
                // Verifies a finished download. A missing tag or MD5 deletes the temp file, and a
                // matching checksum renames it to the final name. A mismatch leaves the _TEMP
                // file, which isDownloaded ignores, so the entry still counts as missing on the
                // next refresh.
                if (task.getListener() == downloadListener) {
                    Logger.log("blockComplete url = " + task.getUrl());
                    Logger.log("blockComplete task name = " + Thread.currentThread().getName());
                    String tempPath = task.getPath();
                    File tempFile = new File(tempPath);
                    Object tag = task.getTag();
                    GameMusicEntity musicEntity = (GameMusicEntity) tag;
                    if (tag == null || TextUtils.isEmpty(musicEntity.getMd5())) {
                        ViewCaptureUtils.deleteFile(tempPath);
                        Logger.log("Download tag is null");
                    } else {
                        String md5 = musicEntity.getMd5();
                        String tempMd5 = Md5Util.getFileMd5(tempFile);
                        // only a file with the expected MD5 loses its "_TEMP" suffix
                        if (TextUtils.equals(tempMd5, md5)) {
                            // replaceAll removes every "_TEMP" in the path, turning
                            // .../download/ab12_TEMP into .../download/ab12.
                            String newPath = tempPath.replaceAll("_TEMP", "");
                            if (tempFile.exists()) {
                                ViewCaptureUtils.renameFile(tempPath, newPath);
                            }
                        } else {
                            Logger.log("md5 is not same...");
                        }
                    }
                }
            }

            @Override
            protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
                Logger.log("progress url = " + task.getUrl());
            }

            @Override
            protected void onCompleted(DownloadTask task) {
                if (task.getListener() == downloadListener) {
                    Logger.log("completed url = " + task.getUrl());
                }
            }

            @Override
            protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void onWarn(DownloadTask task) {

            }
        };
    }

    /**
     * Runs refreshPlayLists through the io transformer; its result and any error are ignored.
     */
    public void refreshAsync() {
        Observable.just("").map(new Func1<String, Object>() {
            @Override
            public Object call(String s) {
                refreshPlayLists();
                return "";
            }
        }).compose(SchedulerTransformers.ioTransformer()).subscribe(new HttpSubscriber<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(HttpRequestException e) {

            }
        });
    }

    /**
     * Copies the bundled gamesound assets into soundDir. If the folder already has files, the
     * method returns early, unless the stored version code is below 8. In that case the folder is
     * wiped, the version is set to 8 and every asset is copied again. soundDirPath is assigned
     * first, so the path-building play methods also work after an early return.
     */
    public void init(Context context) {
        soundDirPath = soundDir.getAbsolutePath();
        if (soundDir.exists()) {
            String[] filesList = soundDir.list();
            if (filesList != null && filesList.length > 0) {
                // the copied sound assets are replaced when the stored version is older than 8
                if (8 > AppPrefs.getInstance().getVersionCode()) {
                    ViewCaptureUtils.deleteRecursively(soundDir);
                    // The new File has the same path, so the soundDirPath set above stays valid.
                    soundDir = null;
                    soundDir = new File(App.getContext().getFilesDir() + "/gamesound");
                    if (!soundDir.exists()) {
                        soundDir.mkdir();
                    }
                    AppPrefs.getInstance().setVersionCode(8);
                } else {
                    return;
                }
            }
        }
        Observable.just(context).map(new Func1<Context, String>() {
            @Override
            public String call(Context s) {
                String result;
                try {
                    AssetManager assetManager = s.getAssets();
                    // Only files listed directly under assets/gamesound are copied, and
                    // copyAssetIfMissing keeps any copy that already exists.
                    String[] sounds = assetManager.list("gamesound");
                    if (sounds != null && sounds.length > 0) {
                        String rootDir = soundDirPath + "/";
                        Logger.log("GameAudioEffectManager" + Arrays.toString(sounds));
                        for (int i = 0; i < sounds.length; i++) {
                            copyAssetIfMissing(rootDir, sounds[i]);
                        }
                    }
                    result = "success";
                } catch (IOException e) {
                    e.printStackTrace();
                    // A listing failure becomes a result string here instead of reaching
                    // onFailure.
                    result = "copy error";
                }
                return result;
            }
        }).compose(SchedulerTransformers.<String>ioTransformer()).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.log("GameAudioEffectManager" + s);
            }

            @Override
            public void onFailure(HttpRequestException e) {

            }
        });
    }

    /**
     * Starts a single download of the entry to its _TEMP path, unless the verified file already
     * exists or a task for the same url and path reports status 3. When the task ends, the shared
     * listener verifies and renames the file. A null entry is ignored.
     */
    public void downloadMusic(GameMusicEntity musicEntity) {
        if (musicEntity != null) {
            if (isDownloaded(musicEntity.getMd5())) {
                Logger.log(musicEntity.getUrl() + " 已经下载...");
            } else {
                ensureDownloadListener();
                String tempPath = getTempPath(musicEntity.getMd5());
                byte oldState = downloadManager.getTaskStatus(musicEntity.getUrl(), tempPath);
                if (DownloadStatus.isActiveStatus(oldState)) {
                    // status 3: the task is still downloading
                    if (oldState == 3) {
                        Logger.log("正在下载中");
                        return;
                    }
                }
                downloadManager.createTask(musicEntity.getUrl()).setPath(tempPath).setTag(musicEntity).build().setListener(downloadListener).start();
            }
        }
    }

    public void playPkOffGameBgmFile(String filePath) {
        playPkOffGameBgm(filePath);
    }

    /**
     * Replaces the config list and marks it as saved, so a pending loadMusicConfig result cannot
     * overwrite it. An empty list clears both playlists immediately and is stored as an empty
     * string. Otherwise the playlists are rebuilt, downloads are queued and the list is stored as
     * JSON for the next start.
     */
    public void saveMusicConfig(List<GameMusicConfigEntity> list) {
        synchronized (this) {
            musicConfigSaved = true;
            this.musicConfigs = list;
        }
        if (CollectionHelper.isEmpty(musicConfigs)) {
            onGameMusics.clear();
            offGameMusics.clear();
            Logger.log("mOnGamePlayList size = " + onGameMusics.size());
            Logger.log("mOffGamePlayList size = " + offGameMusics.size());
        }
        Observable.just(list).map(new Func1<List<GameMusicConfigEntity>, String>() {
            @Override
            public String call(List<GameMusicConfigEntity> list) {
                String json = "";
                if (CollectionHelper.isEmpty(musicConfigs)) {
                    SystemConfigPrefs.getInstance().setMusicConfig("");
                } else {
                    refreshPlayLists();
                    Gson gson = new Gson();
                    json = gson.toJson(list);
                    SystemConfigPrefs.getInstance().setMusicConfig(json);
                }
                return json;
            }
        }).compose(SchedulerTransformers.<String>ioTransformer()).subscribe(new CountdownSubscriber());
    }

    /**
     * Builds one task for each entry that is neither verified on disk nor in status 3, with all
     * tasks sharing downloadListener. The tasks are started as one queue with a parallel count of
     * 1. Null entries are skipped, and nothing starts when no task is left.
     */
    public void downloadMusicList(List<GameMusicEntity> musicEntityList, boolean first) {
        ensureDownloadListener();
        DownloadQueueSet downloadQueueSet = new DownloadQueueSet(downloadListener);
        List<DownloadTask> baseDownloadTasks = new ArrayList<>();
        for (GameMusicEntity musicEntity : musicEntityList) {
            if (musicEntity != null) {
                if (isDownloaded(musicEntity.getMd5())) {
                    Logger.log(musicEntity.getUrl() + " 已经下载...");
                } else {
                    String tempPath = getTempPath(musicEntity.getMd5());
                    byte oldState = downloadManager.getTaskStatus(musicEntity.getUrl(), tempPath);
                    if (DownloadStatus.isActiveStatus(oldState)) {
                        // status 3: the task is still downloading
                        if (oldState == 3) {
                            continue;
                        }
                    }
                    baseDownloadTasks.add(downloadManager.createTask(musicEntity.getUrl()).build().setPath(tempPath).setTag(musicEntity));
                }
            }
        }
        if (CollectionHelper.isEmpty(baseDownloadTasks)) {
            Logger.log("所有文件正在下载中");
        } else {
            downloadQueueSet.reset();
            downloadQueueSet.setParallelCount(1);
            if (first) {
                downloadQueueSet.enqueueFirst(baseDownloadTasks);
            } else {
                downloadQueueSet.enqueue(baseDownloadTasks);
            }
            downloadQueueSet.start();
        }
    }

    /**
     * Loops filePath under effect id 9. An empty path, which getOffGamePath returns when nothing
     * is downloaded, plays the bundled off-game track instead. Nothing happens while no config is
     * loaded or while the PK track is marked as playing.
     */
    public void playPkOffGameBgm(String filePath) {
        Logger.log("playPKOffGameBGM");
        if (!CollectionHelper.isEmpty(musicConfigs) && !isPkGameBgmPlaying) {
            isPkGameBgmPlaying = true;
            if (!TextUtils.isEmpty(filePath)) {
                getAudioEffectManager().playEffect(9, filePath, true, 1f, 0f, 100);
            } else {
                Logger.log("播放列表中的所有音乐都没有下载成功，什么音乐都不播放");
                playDefaultMusic(soundDirPath + "/default_off_game_bgm.mp3", "default_off_game_bgm.mp3", 9, true);
            }
        }
    }

    /**
     * Fixed effects play once (loop false) from the copied assets, each under its own id so it can
     * be stopped separately.
     */
    public void playCatchPressSound() {
        Logger.log("playCatchPressSound");
        playDefaultMusic(soundDirPath + "/sound_game_catch.mp3", "sound_game_catch.mp3", 5, false);
    }

    /**
     * Id 3 is stopped on its own by stopCountDownMusic and also by stopAllGameMusic.
     */
    public void playCountDownSound() {
        Logger.log("playCountDownSound");
        playDefaultMusic(soundDirPath + "/sound_game_countdown_10.mp3", "sound_game_countdown_10.mp3", 3, false);
    }

    public void playGameFailSound() {
        Logger.log("playGameFailSound");
        playDefaultMusic(soundDirPath + "/sound_game_fail.mp3", "sound_game_fail.mp3", 6, false);
    }

    public void playGameSuccessSound() {
        Logger.log("playGameMoveSound");
        playDefaultMusic(soundDirPath + "/sound_game_success.mp3", "sound_game_success.mp3", 7, false);
    }

    public void playGameMoveSound() {
        Logger.log("playGameMoveSound");
        playDefaultMusic(soundDirPath + "/sound_game_move.mp3", "sound_game_move.mp3", 8, false);
    }

    public void playReadyGoSound() {
        Logger.log("playReadyGO");
        playDefaultMusic(soundDirPath + "/sound_game_ready_go.mp3", "sound_game_ready_go.mp3", 1, false);
    }

    public void startOffGameBgm() {
        playOffGameBgm();
    }

    public void startOnGameBgm() {
        playOnGameBgm();
    }

    public String getOffGamePath() {
        return getRandomOffGameMusicPath();
    }

    /**
     * Plays the pooled ready sound once (loop 0) at full volume on both channels and keeps its
     * stream id for stopAll.
     */
    public void playReadyStartGame() {
        Logger.log("playPKReadyStartGame");
        readyStreamId = soundPool.play(readySoundId, 1f, 1f, 0, 0, 1f);
    }

    public void stopPkGameBgm() {
        Logger.log("stopPKGameBGM");
        isPkGameBgmPlaying = false;
        getAudioEffectManager().stopEffect(9);
    }

    public void stopOffGameSound() {
        Logger.log("stopOutOffGameSound isOffGameBgmPlaying = " + isOffGameBgmPlaying);
        isOffGameBgmPlaying = false;
        getAudioEffectManager().stopEffect(2);
    }

    /**
     * Clears all three playing flags so the next start calls play again, then stops every RTC
     * effect and the SoundPool stream.
     */
    public void stopAll() {
        Logger.log("stopAll");
        isOffGameBgmPlaying = false;
        isPkGameBgmPlaying = false;
        isOnGameBgmPlaying = false;
        getAudioEffectManager().stopAllEffects();
        soundPool.stop(readyStreamId);
    }

    /**
     * Stops ids 1, 3, 4, 6 and 7 and clears only the on-game flag; the off-game (2), catch (5),
     * move (8) and PK (9) effects keep playing.
     */
    public void stopAllGameMusic() {
        isOnGameBgmPlaying = false;
        Logger.log("stopAllGameMusic");
        getAudioEffectManager().stopEffect(1);
        getAudioEffectManager().stopEffect(3);
        getAudioEffectManager().stopEffect(4);
        getAudioEffectManager().stopEffect(6);
        getAudioEffectManager().stopEffect(7);
    }

    public void stopCountDownMusic() {
        Logger.log("stopCountDownMusic");
        getAudioEffectManager().stopEffect(3);
    }

    /**
     * Picks a random on-game entry and loops it under id 4. The flag is set before the list check,
     * so after an empty playlist later calls also do nothing until stopAllGameMusic or stopAll
     * clears it.
     */
    public void playOnGameBgm() {
        Logger.log("playOnGameBGM isOnGameBgmPlaying = " + isOnGameBgmPlaying);
        if (!CollectionHelper.isEmpty(musicConfigs) && !isOnGameBgmPlaying) {
            isOnGameBgmPlaying = true;
            synchronized (onGameMusics) {
                if (CollectionHelper.isEmpty(onGameMusics)) {
                    Logger.log("服务端配置的播放上机音乐为空...");
                } else {
                    // nextInt(size) gives an index from 0 to size - 1, and the lock keeps the list
                    // from changing between size and get.
                    int index = new Random().nextInt(onGameMusics.size());
                    playDownloadedMusic(onGameMusics.get(index), 4, true);
                }
            }
        }
    }

    /**
     * Works like playOnGameBgm, but for the audience playlist under id 2.
     */
    public void playOffGameBgm() {
        Logger.log("playOffGameBGM isOffGameBgmPlaying = " + isOffGameBgmPlaying);
        if (!CollectionHelper.isEmpty(musicConfigs) && !isOffGameBgmPlaying) {
            isOffGameBgmPlaying = true;
            synchronized (offGameMusics) {
                if (CollectionHelper.isEmpty(offGameMusics)) {
                    Logger.log("服务端配置的播放上机音乐为空...");
                } else {
                    int index = new Random().nextInt(offGameMusics.size());
                    playDownloadedMusic(offGameMusics.get(index), 2, false);
                }
            }
        }
    }

    /**
     * Returns the path of a random off-game entry if it is downloaded, otherwise the path of the
     * first downloaded entry in the list, and otherwise an empty string. It never starts a
     * download.
     */
    public String getRandomOffGameMusicPath() {
        String musicPath = "";
        synchronized (offGameMusics) {
            if (CollectionHelper.isEmpty(offGameMusics)) {
                musicPath = "";
            } else {
                int index = new Random().nextInt(offGameMusics.size());
                GameMusicEntity musicEntity = offGameMusics.get(index);
                if (isDownloaded(musicEntity.getMd5())) {
                    musicPath = getDownloadedPath(musicEntity.getMd5());
                } else {
                    GameMusicEntity entity = pickDownloadedMusic(false);
                    if (entity == null) {
                        Logger.log("播放列表中的所有音乐都没有下载成功，什么音乐都不播放");
                    } else {
                        musicPath = getDownloadedPath(entity.getMd5());
                    }
                }
            }
        }
        return musicPath;
    }

    static final class InstanceHolder {
        private static GameAudioEffectManager instance = new GameAudioEffectManager();
    }
}
