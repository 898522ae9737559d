/*
 * Plays the video at a URL passed in the intent, in a black full-screen view built in code without
 * a layout file. start packs the URL as an extra, and onCreate reads it back and begins playback
 * at once.
 */
package com.cyvaza.wawaji.ui.activitys.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cyvaza.wawaji.common.base.BaseActivity;

/**
 * Full-screen player of a game video URL.
 */
public class VideoPlayerActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        // The video fills the width, takes its height from the content and is centered vertically
        // on the black background.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // Adds playback controls that show when the view is touched.
        videoView.setMediaController(new MediaController(this));
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing URL leaves the screen black with nothing loaded.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
