/*
 * Also offers static helpers for the two private preference files and for converting dp to pixels.
 * onCreate resolves the video Uri before it wires the share button, so the listener captures the
 * same Uri that is playing.
 */
package com.valrovik.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrovik.app.ui.Project;
import com.valrovik.app.ui.ProjectParser;

import java.io.File;

// The editor: opens the project (is_template, its project file as data) or the video the trimmer handed on;
// its share button hands the video on to the share screen
public class MainActivity extends AppCompatActivity {

    /**
     * Both preference helpers open private files by fixed names, so every caller gets the same
     * "common" or "secondary" store.
     */
    public static SharedPreferences getCommonPreferences(Context context) {
        return context.getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSecondaryPreferences(Context context) {
        return context.getSharedPreferences("secondary", Context.MODE_PRIVATE);
    }

    /**
     * Scales by the display density: 16 dp at density 2.0 gives 32 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_page);
        VideoView videoView = findViewById(R.id.video_editor);
        // Null when a template's project file cannot be parsed.
        Uri video = getVideoUri();
        videoView.setVideoURI(video);
        videoView.start();
        findViewById(R.id.btn_share_editor).setOnClickListener(v ->
                startActivity(new Intent(this, ShareActivity.class).setData(video).putExtra("is_gif", false)));
    }

    private Uri getVideoUri() {
        // Without the is_template flag, the Uri comes from the extra that the trimmer puts in its
        // result, under the key TrimmerActivity defines.
        if (!getIntent().getBooleanExtra("is_template", false))
            return getIntent().getParcelableExtra(TrimmerActivity.EXTRA_VIDEO);
        // With the flag, the intent's data path is read as a project file, and the video path
        // stored in that file becomes the played Uri, not the project file itself.
        Project project = new ProjectParser().parse(getIntent().getData().getPath());
        return project == null ? null : Uri.fromFile(new File(project.getFilePath()));
    }
}
