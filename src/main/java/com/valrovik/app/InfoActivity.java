/*
 * Shows the about screen and fills its version text view with the build's version name.
 */
package com.valrovik.app;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// About: the app's name and version
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the version view lookup on the next line finds nothing.
        setContentView(R.layout.info_page);
        ((TextView) findViewById(R.id.txt_version)).setText(BuildConfig.VERSION_NAME);
    }
}
