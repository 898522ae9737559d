/*
 * Uploads a recorded game video and a preview frame to Tencent COS, then reports the uploaded keys
 * to the server and cleans up. uploadVideo checks the file and marks its path as pending. On an
 * RxJava chain it then grabs the frame at time 0, saves it as a JPEG beside the video, and
 * requests two upload slots, jpeg then mp4. uploadToCos puts both files through one shared
 * listener; once both succeed, processUploadedVideos reads the duration and calls the game report
 * or the multi-PK report, chosen by whether dcrId is -1. A successful report deletes both local
 * files and the database record, while the error callbacks drop the path from pendingUploads so it
 * can be tried again.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.core.bo.UploadInfoEntity;
import com.cyvaza.wawaji.core.bo.UploadInfoListEntity;
import com.cyvaza.wawaji.core.bo.game.GameVideoReleaseEntity;
import com.cyvaza.wawaji.core.bo.game.MultiPKGameVideoReleaseEntity;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class VideoUploader {
    /**
     * Suffix of each COS client's persistence id; uploadToCos puts the current time in ms in front
     * of it, so every client gets a different id.
     */
    private static String persistenceIdPrefix = "filePersistenceId";
    /**
     * Paths with an upload in flight. A path leaves this set when its upload is reported or fails,
     * so a later uploadVideo call (UploadFailVideoService) can try it again.
     */
    private HashSet<String> pendingUploads = new HashSet<>();
    private static VideoUploader instance;

    private VideoUploader() {

    }

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static synchronized VideoUploader getInstance() {
        if (instance == null) {
            synchronized (VideoUploader.class) {
                if (instance == null) {
                    instance = new VideoUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Builds one COS client from the first slot's endpoint and app id. It uploads the image to
     * slot 0 and the video to slot 1, so the list must hold at least two entries in that order.
     * Both requests share one listener, whose counter reaches 2 only after both puts succeed.
     */
    private void uploadToCos(final int dcrId, final int rarId, final int rasId, final String imageFilePath, final String videoFilePath, final UploadInfoListEntity item) {
        COSConfig config = new COSConfig();
        config.setEndPoint(item.getList().get(0).getPoint());
        // 30 s connection and socket timeouts, up to 20 connections, and 3 retries per request.
        config.setConnectionTimeout(30 * 1000);
        config.setSocketTimeout(30 * 1000);
        config.setMaxConnectionsCount(20);
        config.setMaxRetryCount(3);
        COSClient cosClient = new COSClient(App.getContext(), item.getList().get(0).getAppId(), config, System.currentTimeMillis() + persistenceIdPrefix);

        IUploadTaskListener listener = new IUploadTaskListener() {
            // Shared by both requests because they use the same listener instance; with one
            // success and one failure it stays at 1 and nothing is reported.
            int successCount = 0;

            @Override
            public void onCancel(COSRequest arg0, COSResult arg1) {

            }

            @Override
            public void onFailed(COSRequest arg0, COSResult arg1) {
                Logger.log("上传出错： ret =" + arg1.code + "; msg =" + arg1.msg);
                // Freeing the path lets a later uploadVideo call start the whole upload again.
                pendingUploads.remove(videoFilePath);
            }

            @Override
            public void onProgress(COSRequest arg0, long arg1, long arg2) {
                // Percentage of bytes done over the total; for example, 512 of 2048 gives 25.
                // Float division keeps partial progress from rounding down to 0 before the
                // multiplication.
                int progress = (int) ((float) arg1 / (float) arg2 * 100);
                Logger.log("进度：  " + progress + "%");

            }

            @Override
            public void onSuccess(COSRequest arg0, COSResult arg1) {
                // The cast is needed because the result arrives as the base COSResult type.
                PutObjectResult result = (PutObjectResult) arg1;
                Logger.log(" 上传结果： ret=" + result.code + "; msg =" + result.msg + "\n"
                        + " access_url= " + result.access_url + "\n"
                        + " resource_path= " + result.resource_path + "\n"
                        + " url= " + result.url);

                successCount++;
                if (successCount == 2)
                    //两个文件都上传成功后才上报信息
                    processUploadedVideos(dcrId, rarId, rasId, imageFilePath, videoFilePath, item);
            }
        };

        PutObjectRequest putObjectRequest = new PutObjectRequest();
        UploadInfoEntity entity = item.getList().get(0);
        putObjectRequest.setBucket(entity.getBucketName());
        String cosPath = entity.getUrl();
        putObjectRequest.setCosPath(cosPath);// 设置要传到cos上面的路径
        putObjectRequest.setSrcPath(imageFilePath);// 设置要传入的文件地址
        putObjectRequest.setSign(entity.getSign());
        putObjectRequest.setInsertOnly("0");  //1:只能新建不能覆盖；  0：可以覆盖
        putObjectRequest.setListener(listener);
        cosClient.putObject(putObjectRequest);

        PutObjectRequest putObjectRequest1 = new PutObjectRequest();
        UploadInfoEntity entity1 = item.getList().get(1);
        putObjectRequest1.setBucket(entity1.getBucketName());
        String cosPath1 = entity1.getUrl();
        putObjectRequest1.setCosPath(cosPath1);// 设置要传到cos上面的路径
        putObjectRequest1.setSrcPath(videoFilePath);// 设置要传入的文件地址
        putObjectRequest1.setSign(entity1.getSign());
        putObjectRequest1.setInsertOnly("0");  //1:只能新建不能覆盖；  0：可以覆盖
        putObjectRequest1.setListener(listener);
        cosClient.putObject(putObjectRequest1);

    }

    /**
     * Reports a multi-PK video through PkApi with its record ids, md5, size and duration. key
     * holds the image path, video path, image key and video key; slots 2 and 3 go to the server,
     * and slots 0 and 1 are the local files deleted on success.
     */
    private void reportMultiPkVideo(int rarId, int rasId, File videoFile, long videoTime, String[] key) {
        String videoMd5 = Md5Util.getFileMd5(videoFile);
        long videoSize = videoFile.length();
        MultiPKGameVideoReleaseEntity entity = new MultiPKGameVideoReleaseEntity();
        entity.setRarId(rarId);
        entity.setRasId(rasId);
        Logger.log("rarId = " + rarId + " rasId = " + rasId);
        entity.setImageKey(key[2]);
        entity.setVideoKey(key[3]);
        entity.setVideoMd5(videoMd5);
        entity.setVideoSize(videoSize);
        entity.setVideoTime(videoTime);
        PkApi.releaseVideo(entity, new ResultCallback<Object>() {
            @Override
            public void onSuccess(int code, String message, Object obj) {
                Logger.log("reportUploadVideoSuccess: onSuccess");
                ViewCaptureUtils.deleteFile(key[0]);
                ViewCaptureUtils.deleteFile(key[1]);
                pendingUploads.remove(key[1]);
                // The multi-PK record is removed by rarId, the same lookup uploadVideo uses when
                // the file is unreadable.
                GameRecordVideoDao.deleteVideoByRarId(rarId);
            }

            @Override
            public void onError(Throwable throwable) {
                // The local files and the record are kept, so the video can be uploaded again
                // later.
                pendingUploads.remove(key[1]);
            }
        });
    }

    /**
     * Same flow as reportMultiPkVideo for a single-player game identified by dcrId: it submits
     * through GameRepository and deletes the record by dcrId on success.
     */
    private void reportGameVideo(int dcrId, File videoFile, long videoTime, String[] key) {
        String videoMd5 = Md5Util.getFileMd5(videoFile);
        long videoSize = videoFile.length();
        GameVideoReleaseEntity entity = new GameVideoReleaseEntity();
        entity.setDcrId(dcrId);
        Logger.log("dcrId = " + dcrId);
        entity.setImageKey(key[2]);
        entity.setVideoKey(key[3]);
        entity.setVideoMd5(videoMd5);
        entity.setVideoSize(videoSize);
        entity.setVideoTime(videoTime);
        GameRepository.submitVideo(entity, new ResultCallback<Object>() {
            @Override
            public void onSuccess(int code, String message, Object obj) {
                Logger.log("reportUploadVideoSuccess: onSuccess");
                ViewCaptureUtils.deleteFile(key[0]);
                ViewCaptureUtils.deleteFile(key[1]);
                pendingUploads.remove(key[1]);
                GameRecordVideoDao.deleteVideo(dcrId);
            }

            @Override
            public void onError(final Throwable throwable) {
                pendingUploads.remove(key[1]);
            }
        });

    }

    /**
     * True only with read-storage permission granted, a non-empty path and an existing file; any
     * other case counts as unreadable.
     */
    private boolean isFileReadable(String path) {
        return ContextCompat.checkSelfPermission(App.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Catches the IOException that release is declared to throw and prints it, so callers need no
     * handling of their own.
     */
    private static void release(MediaMetadataRetriever media) {
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after both uploads succeed. It reads the video duration in ms, then picks the report by
     * dcrId. key is built once, so the report callbacks can delete the local files and clear the
     * pending path by index.
     */
    private void processUploadedVideos(int dcrId, int rarId, int rasId, String imageFilePath, String videoFilePath, UploadInfoListEntity item) {
        Logger.log("reportUploadVideoSuccess:");
        final String[] key = {imageFilePath, videoFilePath, item.getList().get(0).getKey(), item.getList().get(1).getKey()};
        Observable.just(key)
                .map(new Func1<String[], Object>() {

                    @Override
                    public Object call(String[] key) {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        String videoFilePath = key[1];
                        File videoFile = new File(videoFilePath);
                        media.setDataSource(videoFile.getAbsolutePath());
                        long currentVideoTime = 0;
                        try {
                            // A missing or unparsable duration is caught and leaves the time at 0,
                            // so the report is still sent.
                            currentVideoTime = Long.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The retriever is released before the report call, so it is not held
                        // during the request.
                        release(media);
                        // -1 marks a multi-PK upload, which is identified by rarId and rasId
                        // instead.
                        if (dcrId != -1) {
                            reportGameVideo(dcrId, videoFile, currentVideoTime, key);
                        } else {
                            reportMultiPkVideo(rarId, rasId, videoFile, currentVideoTime, key);
                        }
                        return new Object();
                    }
                }).compose(SchedulerTransformers.ioTransformer()).subscribe(new CountdownSubscriber());
    }

    /**
     * Entry point for one video file. dcrId identifies a single-player game record, and -1 means a
     * multi-PK record identified by rarId and rasId.
     */
    public void uploadVideo(final int dcrId, final int rarId, final int rasId, final String videoFilePath) {
        if (!isFileReadable(videoFilePath)) {
            // An unreadable file's record is deleted before returning: by dcrId, or by rarId for a
            // multi-PK record (dcrId -1).
            if (dcrId != -1) {
                GameRecordVideoDao.deleteVideo(dcrId);
            } else {
                GameRecordVideoDao.deleteVideoByRarId(rarId);
            }
            Logger.log("!isFileLegal！！");
            return;
        }
        // HashSet.add returns false for a path already present, so a second call for a video that
        // is still uploading or reporting is dropped.
        if (!pendingUploads.add(videoFilePath)) {
            Logger.log("该任务正在上传！！");
            return;
        }
        Observable.just(videoFilePath)
                .map(new Func1<String, String[]>() {
                    @Override
                    public String[] call(String videoFilePath) {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        File videoFile = new File(videoFilePath);
                        media.setDataSource(videoFile.getAbsolutePath());
                        // Takes the sync frame at or before time 0, meaning the first keyframe, as
                        // the preview image.
                        Bitmap preview = media.getFrameAtTime(0 * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                        release(media);
                        // Replaces the extension with jpeg, so /a/b/game.mp4 becomes
                        // /a/b/game.jpeg. A path with no dot makes lastIndexOf return -1 and
                        // substring throw, and doOnError then removes the path from
                        // pendingUploads.
                        final String imageFilePath = videoFilePath.substring(0, videoFilePath.lastIndexOf(".")) + "." + "jpeg";
                        Logger.log("imageFilePath = " + imageFilePath);
                        ViewCaptureUtils.saveBitmap(preview, imageFilePath, 50);
                        // uploadToCos relies on the returned slots following this order: image
                        // first, video second.
                        List<String> extList = new ArrayList<>();
                        extList.add("jpeg");
                        extList.add("mp4");
                        // The upload continues inside this callback and not in the Rx chain, so
                        // the chain itself only emits the two paths.
                        HttpApi2.loadUploadInfoList(new HttpParam.Builder().put("type", 2).put("extList", extList).build(), new ResultCallback<UploadInfoListEntity>() {
                            @Override
                            public void onSuccess(int code, String message, UploadInfoListEntity obj) {
                                // On a null or empty response nothing uploads.
                                if (obj == null || CollectionHelper.isEmpty(obj.getList())) {
                                    Logger.log("getSelfAvatarStorageInfo is null or empty!");
                                    pendingUploads.remove(videoFilePath);
                                    return;
                                }
                                uploadToCos(dcrId, rarId, rasId, imageFilePath, videoFilePath, obj);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Logger.log("getSelfAvatarStorageInfo fail!");
                                pendingUploads.remove(videoFilePath);
                            }
                        });
                        return new String[]{videoFilePath, imageFilePath};
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        pendingUploads.remove(videoFilePath);
                    }
                }).compose(SchedulerTransformers.ioTransformer()).subscribe(new CountdownSubscriber());

    }


}
