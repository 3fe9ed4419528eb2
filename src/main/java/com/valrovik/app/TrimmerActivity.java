/*
 * The Uri comes in as intent data but goes out as the EXTRA_VIDEO extra, which is where
 * MainActivity reads it when no project flag is set.
 */
package com.valrovik.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

// Shows the video it is given; done hands it on (RESULT_OK), back gives it up (RESULT_CANCELED)
public class TrimmerActivity extends AppCompatActivity {

    /**
     * Package-private, so only classes in this package can name the key.
     */
    static final String EXTRA_VIDEO = "video_uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trimmer_page);
        // The same Uri, even a null one, goes unchanged to both the player and the result.
        Uri video = getIntent().getData();
        VideoView videoView = findViewById(R.id.video_trimmer);
        videoView.setVideoURI(video);
        videoView.start();
        findViewById(R.id.btn_trim_done).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_VIDEO, video));
            finish();
        });
    }
}
