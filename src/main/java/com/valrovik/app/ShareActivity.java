/*
 * Plays a saved clip, either a video in a VideoView or a GIF drawn as the background of a
 * CustomGifView. It offers a seek bar, position and duration labels, an animated play/pause toggle
 * and a share chooser. onCreate takes the file URI from the launching Intent or, after recreation,
 * rebuilds it from the file path saved in onSaveInstanceState. It then binds views and listeners
 * and branches on isGif in each playback action. A 500 ms runnable on the shared handler keeps the
 * seek bar and position label current until onDestroy clears it. Last, onCreate sets first-run
 * preference values and either hides the ad slot or loads a banner.
 */
package com.valrovik.app;

import util.time.DurationFormatter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.valrovik.app.animation.FileUtils;
import com.valrovik.app.animation.UsageLimiter;
import com.valrovik.app.avatar.AvatarUnlocks;
import com.valrovik.app.cache.CacheHelper;

import com.valrovik.app.player.CustomGifView;
import com.valrovik.app.player.FrameTimeUtils;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class ShareActivity extends androidx.appcompat.app.AppCompatActivity {

    private VideoView videoView;
    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    private LottieAnimationView playPauseAnimation;
    private View shareButton;
    private View backButton;
    /**
     * Chooses between videoView and gifDrawable in every seek, toggle and poll method. gifDrawable
     * is only created when this is true.
     */
    private boolean isGif;
    private ConstraintLayout playerContainer;

    CustomGifView gifView;
    private GifDrawable gifDrawable;

    /**
     * Milliseconds, from VideoView.getDuration or GifDrawable.getDuration. It is cast to int for
     * the seek bar maximum, so seek progress and positions are all in ms.
     */
    private long videoDuration;

    private Uri videoUri = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * posted runnables run on the main thread.
     */
    private final Handler handler = new Handler();
    private AdView adView = null;

    /**
     * When true, loadAd only makes the container visible and creates no AdView.
     */
    private boolean adFree = false;


    private final MediaPlayer.OnErrorListener errorListener = (player, what, extra) -> onVideoError(player, what, extra);
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            onSeekProgressChanged(progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            onSeekTouchStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            onSeekStopped(bar);
        }
    };

    private final MediaPlayer.OnPreparedListener preparedListener = player -> onPrepared(player);
    private final MediaPlayer.OnCompletionListener completionListener = player -> onCompletion(player);
    private final View.OnClickListener playPauseListener = view -> onPlayPauseClicked(view);
    private final View.OnClickListener backListener = view -> onBackClicked(view);

    // Lifecycle
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.share_page);
        FileUtils.createAppDirs(getApplicationContext());
        CacheHelper.initCache(getApplicationContext());
        // App directories and the cache are set up first. The cache directory moves to the temp
        // path only when FileUtils reports one.
        if (FileUtils.getTempFilesPath() != null) {
            CacheHelper.setCacheDir(new File(FileUtils.getTempFilesPath()));
        }


        // A null bundle means a fresh launch, where the URI and "is_gif" come from the Intent.
        // Otherwise the saved path is used. A missing path finishes before any view is bound, and
        // other exceptions are printed, leaving videoUri unset.
        if (bundle == null) {
            Intent intent = getIntent();
            videoUri = intent.getData();
            isGif = intent.getBooleanExtra("is_gif", false);
        } else {
            try {
                FrameTimeUtils.loadNative(getApplicationContext());
                String videoPath = bundle.getString("uri_video");
                isGif = bundle.getBoolean("is_gif", false);
                if (videoPath == null) {
                    finish();
                    return;
                }
                videoUri = Uri.fromFile(new File(videoPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bindViews();
        bindListeners();


        if (!isGif) {

            // Preparation is asynchronous. Sizing, duration and polling happen later in
            // onVideoPrepared.
            videoView.setVideoURI(videoUri);

            videoView.requestFocus();
        } else {
            videoView.setVisibility(View.GONE);
            try {
                // The GIF is decoded from videoUri.getPath(), so the URI must point to a local
                // file. On IOException the toggle and seek bar are disabled instead.
                gifDrawable = new GifDrawable(new File(videoUri.getPath()));
                gifView = findViewById(R.id.gif_player);
                gifView.setContentSize(gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                gifView.setBackground(gifDrawable);
                playForwardAnimation();
                if (isGif) {
                    runOnUiThread(this::startProgressUpdates);
                }
            } catch (IOException e) {
                e.printStackTrace();
                playPauseAnimation.setEnabled(false);
                seekBar.setEnabled(false);
            }
        }

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, videoUri));

        SharedPreferences prefs = HomeActivity.getPrefs(getApplicationContext());

        SharedPreferences.Editor editor = prefs.edit();
        boolean hasLaunchedBefore = prefs.getBoolean("byte", false);
        // On the first run, "and" is set to 1 and "byte" is set to true. Each apply() commits
        // asynchronously.
        if (!hasLaunchedBefore) {

            editor.putInt("and", 1).apply();

            editor.putBoolean("byte", true).apply();
        }

        // Master unlock hides the ad slot entirely. Otherwise the ad-free flag is read before
        // loadAd checks it.
        if (AvatarUnlocks.isMasterUnlocked(getApplicationContext())) {
            hideAdContainerAsync();
        } else {
            adFree = MainActivity.getSecondaryPreferences(getApplicationContext()).getBoolean("bwyswe", false);

            loadAdsAsync();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("uri_video", FileUtils.getRealPathFromUri(getApplicationContext(), videoUri));
        bundle.putBoolean("is_gif", isGif);
    }

    @Override
    protected void onDestroy() {
        // Drops the self-reposting 500 ms poll runnables, which would otherwise keep running after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Stops the VideoView's playback before finishing, then swaps the default exit animation
        // for a fade.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void bindViews() {
        videoView = findViewById(R.id.video_loader);
        seekBar = findViewById(R.id.handlerTop);
        playerContainer = findViewById(R.id.bound_video_player);
        positionText = findViewById(R.id.text_position);
        durationText = findViewById(R.id.text_duration);
        playPauseAnimation = findViewById(R.id.play_pause_animation);
        shareButton = findViewById(R.id.btn_share);
        backButton = findViewById(R.id.btn_back_to_home_page);
    }

    private void bindListeners() {
        videoView.setOnErrorListener(errorListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
        shareButton.setOnClickListener(view -> onShareClicked(view));
        backButton.setOnClickListener(backListener);

        playPauseAnimation.setOnClickListener(playPauseListener);
        // Runs the toggle animation backward toward frame 0, so it starts in the not-playing pose.
        playReverseAnimation();
    }

    private void onPlayPauseClicked(View view) {
        togglePlayPause();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private boolean onVideoError(MediaPlayer player, int what, int extra) {
        runOnUiThread(() -> showErrorToast(what));
        return false;
    }

    private void onPrepared(MediaPlayer player) {
        onVideoPrepared(player);
    }

    private void onCompletion(MediaPlayer player) {
        onPlaybackEnded();
    }

    private void onSeekProgressChanged(int progress, boolean fromUser) {
        // Only user drags seek. The poll loop's setProgress calls arrive with fromUser false and
        // so never feed back into seekTo.
        if (fromUser) {
            if (!isGif) {
                videoView.seekTo(progress);
            } else {
                gifDrawable.seekTo(progress);
            }
            updatePosition(progress);
        }
    }

    /**
     * Playback is paused while the thumb is dragged, and the icon is reversed to match.
     */
    private void onSeekTouchStarted() {
        if (!isGif) {
            videoView.pause();
        } else {
            gifDrawable.pause();
        }
        runOnUiThread(() -> onSeekStarted());
    }

    /**
     * After release, playback stays paused at the final thumb position, so the user must tap play
     * to resume.
     */
    private void onSeekStopped(@NonNull SeekBar bar) {
        if (!isGif) {
            videoView.pause();
        } else {
            gifDrawable.pause();
        }
        runOnUiThread(this::resetAnimationAfterSeek);

        int newProgress = bar.getProgress();
        if (!isGif) {
            videoView.seekTo(newProgress);
        } else {
            gifDrawable.seekTo(newProgress);
        }
        updatePosition(newProgress);
    }

    private void onPlaybackEnded() {
        // GIFs are ignored here. A finished video rewinds to 0 and its icon resets.
        if (isGif) {
            return;
        }
        videoView.seekTo(0);
        runOnUiThread(this::resetAnimationAfterRewind);
    }

    /**
     * Fits the video inside the container while keeping its aspect ratio. For example, a 1920x1080
     * video (ratio 1.78) in a 1000x1000 container (ratio 1.0) is wider, so it gets width 1000 and
     * height (int)(1000 / 1.78) = 562. A taller video would fill the height instead.
     */
    private void onVideoPrepared(@NonNull MediaPlayer player) {
        // Video size
        float videoRatio = (float) player.getVideoWidth() / player.getVideoHeight();
        int containerWidth = playerContainer.getWidth();
        int containerHeight = playerContainer.getHeight();

        float containerRatio = (float) containerWidth / containerHeight;
        // applying conditional layout
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        if (videoRatio > containerRatio) {
            params.width = containerWidth;
            params.height = (int) (containerWidth / videoRatio);
        } else {
            params.width = (int) (videoRatio * containerHeight);
            params.height = containerHeight;
        }

        // Duration is only valid after preparation, which is why it is read here and not in
        // onCreate.
        videoDuration = videoView.getDuration();
        runOnUiThread(() -> applyVideoLayout(params));
        videoView.seekTo(0);
        updatePosition(0);

        // Update duration text
        durationText.post(this::updateDurationTextLater);

        // Handlerbar update runnable
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Samples the position every 500 ms. The runnable re-posts itself every time, and
                // it stops only when onDestroy clears the handler.
                if (videoView != null) {
                    int currentPosition = videoView.getCurrentPosition();
                    seekBar.setProgress(currentPosition);
                    updatePosition(currentPosition);
                }
                handler.postDelayed(this, 500);
            }
        });
    }

    private void showErrorToast(int errorCode) {
        // The numeric MediaPlayer "what" code is appended directly to the localized message.
        Toast.makeText(this, getResources().getString(R.string.error_and_share_error_en)
                + errorCode, Toast.LENGTH_LONG).show();
    }

    /**
     * The GIF counterpart of onVideoPrepared. It sets the seek bar maximum to the GIF duration in
     * ms, then polls gifDrawable's position every 500 ms on the same handler.
     */
    private void startProgressUpdates() {
        videoDuration = gifDrawable.getDuration();
        seekBar.setMax((int) videoDuration);
        seekBar.setProgress(0);

        durationText.post(this::updateDurationText);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {

                    int currentPosition = gifDrawable.getCurrentPosition();
                    seekBar.setProgress(currentPosition);
                    updatePosition(currentPosition);
                }
                handler.postDelayed(this, 500);
            }
        });
    }

    private void onSeekStarted() {
        playReverseAnimation();
    }

    private void resetAnimationAfterSeek() {
        playReverseAnimation();
    }

    private void resetAnimationAfterRewind() {
        playReverseAnimation();
    }

    /**
     * Runs on the UI thread. It applies the computed size and sets the seek bar range from
     * videoDuration, which must already be set.
     */
    private void applyVideoLayout(ViewGroup.LayoutParams params) {
        videoView.setLayoutParams(params);
        playReverseAnimation();
        seekBar.setMax((int) videoDuration);
        seekBar.setProgress(0);
    }

    private void updateDurationText() {
        durationText.setText(String.format("%s", DurationFormatter.format((int) videoDuration)));
    }

    private void updatePositionText(int position) {
        positionText.setText(String.format("%s", DurationFormatter.format(position)));
    }

    private void updateDurationTextLater() {
        durationText.setText(String.format("%s", DurationFormatter.format((int) videoDuration)));
    }

    private void onShareClicked(View view) {
        shareVideo();
    }

    private void updatePosition(int pos) {
        // Posting to the label makes the text update run on the main thread, whichever thread
        // calls this.
        positionText.post(() -> updatePositionText(pos));
    }

    private void shareVideo() {
        // A null package name leaves the share intent open to any app that accepts the MIME type.
        Intent intent = createShareIntent(null);
        startActivity(Intent.createChooser(intent, "Share Video"));
    }

    private void togglePlayPause() {
        // The current playing state picks the branch. Video uses pause/start and the GIF uses
        // stop/start, while the icon animates forward when playback starts.
        if (isVideoPlaying()) {
            playReverseAnimation();
            if (!isGif) {
                videoView.pause();
            } else {
                gifDrawable.stop();
            }
        } else {
            playForwardAnimation();
            if (!isGif) {
                videoView.start();
            } else {
                gifDrawable.start();
            }
        }
    }

    private boolean isVideoPlaying() {
        if (!isGif) {
            return videoView.isPlaying();
        } else
            return gifDrawable.isPlaying();
    }

    private void playReverseAnimation() {
        // Cancelling first freezes the animation so getFrame returns the frame it was interrupted
        // at. It then plays from there back to 0 at 1.8x speed.
        playPauseAnimation.cancelAnimation();
        int startFrame = playPauseAnimation.getFrame();
        playPauseAnimation.setSpeed(-1.8f);       // play backward
        playPauseAnimation.setMinAndMaxFrame(0, startFrame);
        playPauseAnimation.setRepeatCount(0);
        playPauseAnimation.playAnimation();
    }

    private void playForwardAnimation() {
        // Continues from the current frame forward to frame 30, so toggling mid-animation does not
        // jump.
        playPauseAnimation.cancelAnimation();
        int currentFrame = playPauseAnimation.getFrame();
        playPauseAnimation.setSpeed(1.8f); // play forward
        playPauseAnimation.setMinAndMaxFrame(currentFrame, 30);
        playPauseAnimation.setRepeatCount(0);
        playPauseAnimation.playAnimation();
    }

    private void loadAdsAsync() {
        runOnUiThread(() -> {
            loadAd();
        });

    }

    private void hideAdContainerAsync() {
        runOnUiThread(() -> {
            hideAdContainer();
        });
    }

    private void clearAdContainerAsync() {
        runOnUiThread(() -> {
            clearAdContainer();
        });
    }

    private void transitionLayout(ConstraintLayout layout, int srcLayout) {
        transitionLayout(layout, srcLayout, null);
    }

    /**
     * Also sets the container to GONE, whereas clearAdContainer leaves its visibility alone. Both
     * null adView, so a later loadAd can build a new banner.
     */
    private void hideAdContainer() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        ConstraintLayout adContainer = findViewById(R.id.reserved_ads_share_act);
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        adView = null;

    }

    private void clearAdContainer() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        ConstraintLayout adContainer = findViewById(R.id.reserved_ads_share_act);
        adContainer.removeAllViews();
        adView = null;
    }


    /**
     * Clones the constraints from the srcLayout resource and animates layout to them with a 350 ms
     * ChangeBounds using an anticipate curve. beginDelayedTransition must come before applyTo for
     * the change to animate.
     */
    private void transitionLayout(ConstraintLayout layout, int srcLayout, Transition.TransitionListener listener) {
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(this, srcLayout);
        ChangeBounds transition = new ChangeBounds();
        transition.setInterpolator(new AnticipateInterpolator(1.0f));
        transition.setDuration(350);

        if (listener != null) {
            transition.addListener(listener);
        }
        TransitionManager.beginDelayedTransition(layout, transition);
        constraintSet.applyTo(layout); // Apply final state
    }

    private void loadAd() {
        // A banner already created means no second AdView is added to the container.
        if (adView != null) {
            return;
        }
        ConstraintLayout adContainer = findViewById(R.id.reserved_ads_share_act);

        if (!adFree) {

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {

                // Runs on the thread started in onAdOpened. It records a launch through
                // UsageLimiter, re-reads the ad-free flag, and if it is now set removes the banner
                // by posting to the UI thread.
                private void loadAdPreference() {
                    SharedPreferences prefs = MainActivity.getSecondaryPreferences(ShareActivity.this.getApplicationContext());
                    UsageLimiter.recordLaunch(prefs, true);
                    adFree = prefs.getBoolean("bwyswe", false);

                    if (adFree) {
                        clearAdContainerAsync();
                    }
                }

                @Override
                public void onAdOpened() {
                    new Thread(this::loadAdPreference).start();
                    super.onAdOpened();
                }
            });
            // The ad unit id must be set before loadAd is called on the AdView.
            adView.setAdUnitId(DonateActivity.getLookupString(456496));


            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
        // The container is shown even when adFree skipped creating a banner.
        adContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Returns null when no URI is known. Otherwise it exposes the file through a FileProvider
     * content URI under the "com.valrovik.app" authority, which must match a provider declared in
     * the manifest. The path comes from FileUtils.getRealPathFromUri.
     */
    private Intent createShareIntent(String packageName) {
        if (videoUri == null) return null;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isGif ? "image/gif" : "video/*");
        if (packageName != null) {
            intent.setPackage(packageName);
        }

        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text_en));
        intent.putExtra(Intent.EXTRA_SUBJECT, "ValroVik");

        // Use FileProvider to expose URI
        Uri contentUri = FileProvider.getUriForFile(
                this,
                "com.valrovik.app",
                new File(FileUtils.getRealPathFromUri(this, videoUri))
        );
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);

        return intent;
    }


}
