/*
 * Plays one video from an address passed in the intent, with play, pause and seek controls
 * anchored to the video view. Playback starts as soon as the screen is created.
 */
package app.melsavik.com.student_app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import app.melsavik.com.student_app.R;

/**
 * Plays the video whose address comes in the "VIDEO_URL" extra, with the standard media controls.
 */
public class VideoViewActivity extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // The controller is anchored to the video view, so its control bar is placed against that
        // view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The "VIDEO_URL" extra must be present, because Uri.parse does not accept null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO_URL")));
        videoView.start();
    }
}
