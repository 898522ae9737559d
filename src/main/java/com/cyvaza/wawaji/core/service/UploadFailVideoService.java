/*
 * On every start, loads all recorded game videos and cleans them up in two chained passes, then
 * stops itself. The first pass sorts the videos and, for each failed, non-appealed video older
 * than 48 hours, deletes both the file and its record. It re-uploads every other video. When that
 * pass ends it calls cleanupOverLimitRecords, which loads the list from loadResultVideos(false),
 * trims it to 100 entries and then calls stopSelf.
 */
package com.cyvaza.wawaji.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cyvaza.wawaji.core.bo.game.GameRecordVideo;

import java.io.File;
import java.util.Collections;
import java.util.List;

import unnamed.GameRecordVideoDao;
import unnamed.SchedulerTransformers;
import unnamed.CountdownSubscriber;
import unnamed.VideoUploader;
import unnamed.Logger;

public class UploadFailVideoService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("onStartCommand");

        // The load is composed with SchedulerTransformers.ioTransformer; its result arrives in
        // onNext, which casts it and hands it to onVideosLoaded.
        GameRecordVideoDao.loadAllVideos().compose(SchedulerTransformers.<List<GameRecordVideo>>ioTransformer())
                .subscribe(new CountdownSubscriber() {
                    public void onVideosLoaded(List<GameRecordVideo> recordVideos) {

                        // The sort uses GameRecordVideo's natural ordering, which decides the
                        // upload order.
                        Collections.sort(recordVideos);

                        Logger.log("unFinishUploadTask size = " + recordVideos.size());
                        // The time is read once, so every video's age is measured against the same
                        // instant.
                        long curr = System.currentTimeMillis();
                        for (GameRecordVideo recordVideo : recordVideos) {
                            Logger.log("unFinishUploadTask videoPath = " + recordVideo.getVideoPath());
                            Logger.log("recordVideo time = " + recordVideo.getGameTime());
                            // Failed, non-appealed videos younger than 48 hours are left alone;
                            // any other result, or any appealed video, goes to the upload branch.
                            if (recordVideo.getGameResult() == 0 && !recordVideo.isAppeal()) {
                                long distance = curr - recordVideo.getGameTime();
                                // 1000*60*60*48 = 172,800,000 ms, which fits in an int. For
                                // example, a video from 50 hours ago has a distance of 180,000,000
                                // and is deleted.
                                if (distance >= 1000 * 60 * 60 * 48) {//超过48小时
                                    Logger.log("抓取失败，但超过了48小时，删除视频");

                                    File deleteVideo = new File(recordVideo.getVideoPath());
                                    // The file is deleted only if it exists, but the record is
                                    // removed either way.
                                    if (deleteVideo.exists()) {
                                        deleteVideo.delete();
                                    }
                                    // A nonzero rar id identifies the record; otherwise it is
                                    // removed by the game id, narrowed to int.
                                    if (recordVideo.getRarId() != 0) {//包含抓取纪录ID
                                        GameRecordVideoDao.deleteVideoByRarId(recordVideo.getRarId());
                                    } else {
                                        GameRecordVideoDao.deleteVideo((int) recordVideo.getGameId());
                                    }
                                }
                            } else {
                                Logger.log("抓取成功，但未上传成功的视频，重新上传");

                                VideoUploader.getInstance().uploadVideo((int) recordVideo.getGameId(), recordVideo.getRarId(), recordVideo.getRasId(), recordVideo.getVideoPath());
                            }
                        }

                        Logger.log("uploadVideo for end");

                        // The second pass starts only after this list has been handled, and it
                        // alone calls stopSelf.
                        cleanupOverLimitRecords();
                    }

                    @Override
                    public void onNext(Object o) {
                        onVideosLoaded((List) o);
                    }
                });

        return super.onStartCommand(intent, flags, startId);
    }

    private void cleanupOverLimitRecords() {

        GameRecordVideoDao.loadResultVideos(false).compose(SchedulerTransformers.<List<GameRecordVideo>>ioTransformer())
                .subscribe(new CountdownSubscriber() {
                    public void onVideosLoaded(List<GameRecordVideo> recordVideos) {
                        int size = recordVideos.size();
                        Logger.log("current item size = " + size);
                        // After sorting, indices 0 to 99 are kept; for example, with 130 records,
                        // indices 100 to 129 (30 records) lose both file and record.
                        if (size > 100) {
                            Collections.sort(recordVideos);
                            for (int i = 100; i < size; i++) {
                                GameRecordVideo recordVideo = recordVideos.get(i);
                                Logger.log("抓取失败，未超过48小时，但超过100条记录，删除");
                                Logger.log("recordVideo time = " + recordVideo.getGameTime());
                                File deleteVideo = new File(recordVideo.getVideoPath());
                                if (deleteVideo.exists()) {
                                    deleteVideo.delete();
                                }
                                if (recordVideo.getRarId() != 0) {//包含抓取纪录ID
                                    GameRecordVideoDao.deleteVideoByRarId(recordVideo.getRarId());
                                } else {
                                    GameRecordVideoDao.deleteVideo((int) recordVideo.getGameId());
                                }
                            }

                        }

                        // Called whether or not anything was trimmed, which ends the service after
                        // the second pass.
                        UploadFailVideoService.this.stopSelf();
                    }

                    @Override
                    public void onNext(Object o) {
                        onVideosLoaded((List) o);
                    }

                });

    }

}
