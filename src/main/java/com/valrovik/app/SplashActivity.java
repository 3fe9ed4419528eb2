/*
 * Shows a name being typed out and a fading image while background threads start GStreamer and
 * create app directories, then hands off to HomeActivity. Leaving needs both initDone and
 * typingDone. Whichever of onInitDone and the last typed character finds the other flag already
 * set ends the splash. finish opens HomeActivity unless GStreamer init threw, and back presses are
 * ignored.
 */
package com.valrovik.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.res.ResourcesCompat;

import com.prush.typedtextview.TypedTextView;
import com.valrovik.app.animation.FileUtils;
import com.valrovik.app.avatar.AvatarUnlocks;

import org.freedesktop.gstreamer.GStreamer;

public class SplashActivity extends androidx.appcompat.app.AppCompatActivity {

    static {
        // Loads once per class load, before any instance runs. The environment variable is set
        // with overwrite true, ahead of GStreamer.init.
        System.loadLibrary("gstreamer_android");
        System.loadLibrary("native-lib");
        try {
            android.system.Os.setenv("ORC_CODE", "backup", true);
        } catch (android.system.ErrnoException e) {
            e.printStackTrace();
        }
    }
    ImageView splashImage;
    private final Handler handler = new Handler();
    private TypedTextView nameTypedView;
    private boolean initFailed = false;
    private boolean initDone = false;
    private boolean typingDone = false;
    private final TypedTextView.OnCharacterTypedListener typingListener = new TypedTextView.OnCharacterTypedListener() {
        @Override
        public void onCharacterTyped(char character, int index) {
            // The last character is at index length - 1. The image then fades in over 500 ms, and
            // if init has already finished the splash ends 500 ms later so the fade can complete.
            if (index == nameTypedView.getText().length() - 1) {
                typingDone = true;

                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(500);
                runOnUiThread(() -> fadeInSplashImage(fadeIn));

                if (initDone) {
                    Runnable finishCallback = () -> finishOnUiThread();

                    handler.postDelayed(finishCallback, 500);
                }
            }
        }

        private void fadeInSplashImage(AlphaAnimation animation) {
            splashImage.startAnimation(animation);
            splashImage.setVisibility(View.VISIBLE);
        }

        private void finishOnUiThread() {
            runOnUiThread(() -> finishSplash());
        }

        private void finishSplash() {
            SplashActivity.this.finish();
        }
    };
    boolean cleanedUp = false;

    /**
     * Reached through initGStreamer on the UI thread or through Raltalio on a new thread. If
     * typing has already ended, it closes the splash on the UI thread.
     */
    private void onInitDone() {
        initDone = true;

        if (typingDone) {
            runOnUiThread(() -> {
                this.finish();
            });
        }
    }

    private void initGStreamer() {
        try {
            GStreamer.init(this);
            runOnUiThread(this::onInitDone);
        } catch (Exception e) {
            // initFailed is set before finish so that HomeActivity is not started after a failed
            // init.
            runOnUiThread(() -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());

            initFailed = true;
            finish();
        }
    }

    // Invoked from native code
    @Keep
    private void Raltalio() {
        new Thread(() -> this.onInitDone()).start();
    }

    private void initStorage() {
        FileUtils.createAppDirs(getApplicationContext());
    }


    @Keep
    private native void O0OO0();


    @Keep
    private native void O0OOO(boolean value);


    private void markCleanedUp() {
        if (!cleanedUp) {
            cleanedUp = true;
        }
    }

    @Override
    public void finish() {
        markCleanedUp();
        if (!initFailed) {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(intent);
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Disabled
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GStreamer init and directory creation run on separate threads, so the typing animation
        // starts without waiting for them.
        new Thread(() -> this.initGStreamer()).start();

        new Thread(() -> this.initStorage()).start();
        setContentView(R.layout.splash);

        nameTypedView = this.findViewById(R.id.name_dr_plague);

        nameTypedView.setOnCharacterTypedListener(this.typingListener);


        Typeface tf = ResourcesCompat.getFont(this, R.font.tox_typewriter);
        nameTypedView.setTypeface(tf);

        // set splash image
        splashImage = findViewById(R.id.dr_plague_image);


        // When the master unlock is set, the layout's text is replaced. The typing listener
        // measures completion against whatever text is current.
        if (AvatarUnlocks.isMasterUnlocked(getApplicationContext()))
            nameTypedView.setTypedText("Thank You ");


    }

    @Override
    public void onDestroy() {
        markCleanedUp();
        super.onDestroy();
    }

}
