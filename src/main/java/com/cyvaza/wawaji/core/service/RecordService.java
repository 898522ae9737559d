/*
 * Records the screen into mp4 files for a bound client. The client reaches the service through
 * RecordBinder, gives it a MediaProjection and optionally a video size, then brackets each game
 * with startRecording and stopRecord. The recorder and the virtual display exist only while a
 * recording runs, and they are released together. Three flags track whether a recording is
 * running, has stopped and has failed.
 */
package com.cyvaza.wawaji.core.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.cyvaza.wawaji.App;

import java.io.File;

import unnamed.Logger;

/**
 * Records the screen of a game through a MediaProjection into an mp4 file under getRecordPath().
 * One recording runs at a time: startRecording stops the previous one, stopRecord ends the current
 * one, after which isStopped(), isError() and getVideoPath() describe it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecordService extends Service {
    /**
     * Must be set through setMediaProjection before startRecording, which otherwise returns
     * without doing anything.
     */
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    /**
     * The capture size defaults to 544x960 at dpi 1. setVideoSize replaces all three values, and
     * they are read only by the next startRecording.
     */
    private int width = 544;
    private int height = 960;
    private int dpi = 1;
    /**
     * running is true only between a successful start and stopRecord. stopped and error describe
     * the last recording and are reset at each start.
     */
    private boolean running;
    private boolean stopped;
    private boolean error;
    private String videoPath;

    /**
     * Returned by onBind so that a client bound in the same process can call this service's
     * methods directly.
     */
    public class RecordBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    /**
     * Recordings go into a record subfolder of the app's private files directory.
     */
    public static String getRecordPath() {
        return new File(App.getContext().getFilesDir(), "record").getAbsolutePath();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    public void setVideoSize(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * Starts recording to a new file named after the uid and the start time.
     */
    public void startRecording(int uid) {
        if (mediaProjection == null) {
            return;
        }
        // Finishes any running recording first, so its file is complete before videoPath is
        // replaced.
        stopRecord();
        File dir = new File(getRecordPath());
        // Creates the whole folder path the first time it is needed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the uid, an underscore and the start time in ms; for example, uid 7 at time
        // 1000 gives 7_1000.mp4.
        videoPath = new File(dir, uid + "_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        stopped = false;
        error = false;
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: the source, then the format, then the file, size,
            // encoder, bit rate and frame rate, and finally prepare.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 1024 * 1024 = 1,048,576 bits per second, at 25 frames per second.
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            mediaRecorder.setVideoFrameRate(25);
            mediaRecorder.prepare();
            // getSurface is valid only after prepare. The virtual display mirrors the screen onto
            // that surface at the set size.
            virtualDisplay = mediaProjection.createVirtualDisplay("record", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            // running turns true only here, after every earlier step has succeeded.
            mediaRecorder.start();
            running = true;
        } catch (Exception e) {
            Logger.log("record start failed: " + e);
            error = true;
            stopped = true;
            release();
        }
    }

    /**
     * Ends the current recording; the file at getVideoPath() is then complete unless isError().
     */
    public void stopRecord() {
        // With no running recording this returns early, leaving stopped and error as they were.
        if (!running) {
            return;
        }
        running = false;
        try {
            // stop throws when no valid data was recorded, for example when it comes right after
            // start; that case is flagged as an error, but cleanup still runs.
            mediaRecorder.stop();
        } catch (Exception e) {
            Logger.log("record stop failed: " + e);
            error = true;
        }
        release();
        // stopped is set only after the recorder and display have been released.
        stopped = true;
    }

    /**
     * Frees the recorder before the display that feeds it. Nulling both fields lets a second call
     * skip them.
     */
    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isError() {
        return error;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public void onDestroy() {
        // Ends a running recording so the file is finalized when the service goes away.
        stopRecord();
        super.onDestroy();
    }
}
