/*
 * Builds a single screen whose VideoView plays the stored path with a MediaController for its
 * playback controls, starting as soon as the activity is created.
 */
package com.seltevan.hipuppy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the event video whose path the caller stored with PetSaferSharedpreference.setVideoPath.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        VideoView video = (VideoView) findViewById(R.id.video);
        video.setVideoPath(PetSaferSharedpreference.getVideoPath(this));
        MediaController mediaController = new MediaController(this);
        video.setMediaController(mediaController);
        video.start();
    }
}
