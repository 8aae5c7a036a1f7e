/*
 * Plays one local video file. A caller passes the path through startSelf, and onCreate reads it
 * back from the intent and loads it into the VideoView only if the file exists. Playback starts
 * once the view reports it is prepared. The play_state icon is shown while the video is paused or
 * finished and hidden while it plays. Tapping the root view toggles play and pause, the lifecycle
 * callbacks pause and resume playback, and stopVideo releases it on error or destroy.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import common.log.LogUtil;
import app.createtemplate.publish.PublishStats;

import com.brinelin.clip.status.video.R;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_FROM = "extra_from";

    public VideoView videoView;

    public ImageView playStateView;

    public String videoPath;


    public static void startSelf(Activity activity, String path, String fromPage) {
        // The path goes under the key "file_path", the same key onCreate reads it back from.
        Intent intent = LogUtil.createIntent(activity, VideoPlayActivity.class, "file_path", path);
        intent.putExtra(EXTRA_FROM, fromPage);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video_play);

        findViewById(R.id.close_img).setOnClickListener(this);
        videoView = findViewById(R.id.video_view);
        // playStateView is only assigned further down, but these listeners fire after setVideoPath
        // has prepared the media, by which time the field is set.
        videoView.setOnPreparedListener(mp -> {
            videoView.start();
            playStateView.setVisibility(View.GONE);
        });
        videoView.setOnCompletionListener(mp -> playStateView.setVisibility(View.VISIBLE));
        // Returning true marks the error as handled, so VideoView shows no default error dialog
        // and the completion listener is not called.
        videoView.setOnErrorListener((mp, what, extra) -> {
            stopVideo();
            return true;
        });

        playStateView = findViewById(R.id.play_state);
        findViewById(R.id.play_root_view).setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                playStateView.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                playStateView.setVisibility(View.GONE);
            }
        });

        videoPath = getIntent().getStringExtra("file_path");
        // An empty path or a file that does not exist is skipped silently, leaving an empty
        // player; the page-show report below still runs.
        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            if (file.exists()) {
                try {
                    videoView.setVideoPath(videoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        PublishStats.reportPageShow("post_edit_page", "video");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // canPause is false until media has been prepared, so pausing is skipped for a view with
        // nothing loaded.
        if (videoView.canPause()) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on first show, right after onCreate, so playback is requested before
        // preparation finishes and the icon is hidden up front.
        if (!videoView.isPlaying()) {
            videoView.start();
            playStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from error and onDestroy. Exceptions are swallowed so neither path can throw.
     */
    public final void stopVideo() {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
