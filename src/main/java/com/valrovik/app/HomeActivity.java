/*
 * Runs the app's home screen. A typed-title animation leads into a constraint transition that
 * reveals two horizontal strips, one of recent device videos and one of saved projects, which are
 * filled on worker threads and handed back to the UI with runOnUiThread or View.post. A picked
 * video goes through the system picker, then TrimmerActivity, then MainActivity by way of
 * activity-result launchers, while a selected project opens MainActivity directly. A side menu
 * holds links, sharing, donation and error-log upload, and a rating dialog is shown when a launch
 * counter in preferences allows it. Billing callbacks from PurchaseManager, DonateDialog and
 * SubscriptionDialog decide whether the banner ad or the premium text is shown, and the native
 * session calls are paired across onCreate/onStart and onStop/onDestroy.
 */
package com.valrovik.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.prush.typedtextview.TypedTextView;
import com.valrovik.app.cache.CacheHelper;
import com.valrovik.app.menu.SideMenu;
import com.valrovik.app.menu.SideMenuListener;
import com.valrovik.app.avatar.AvatarUnlocks;
import com.valrovik.app.previousproject.PreviousWorkActivity;
import com.valrovik.app.projects.ProjectAdapter;
import com.valrovik.app.subscription.SubscriptionDialog;
import com.valrovik.app.ui.Project;
import com.valrovik.app.ui.ProjectParser;
import com.valrovik.app.animation.FileUtils;
import com.valrovik.app.animation.UsageLimiter;
import com.valrovik.app.video.VideoThumbnailAdapter;
import com.valrovik.app.video.VideoItem;
import com.valrovik.app.video.VideoLoader;

import com.valrovik.app.subscription.PurchaseManager;

import com.valrovik.app.player.FrameTimeUtils;

import core.app.state.shared.AppState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    @Keep
    static String aUx() {
        return FileUtils.getAppDataPath();
    }

    private final int minRetryCount = 12;
    private final int maxRetryCount = 18;
    /**
     * A Handler built without a Looper binds to the thread that constructs it, and the activity is
     * constructed on the main thread. Delayed posts made from worker threads, as in
     * scheduleHomeLayoutLoad, therefore still run on the UI thread.
     */
    private final Handler mainHandler = new Handler();
    /**
     * hasErrorLogs is refreshed from FileUtils.hasLogFiles() whenever the menu opens and whenever
     * an upload starts. uploadCancelled is set by the cancel button on the UI thread and checked
     * by the upload loop before each file, so a file that is already being sent still finishes.
     */
    boolean hasErrorLogs = false, uploadCancelled = false;
    /**
     * Static, so other screens can request a reload without holding a reference to this activity.
     * onStart reloads the projects when it is set, and loadProjects clears it as its first step.
     */
    public static boolean projectsNeedReload;

    /**
     * listsLoaded becomes true once a strip gets its adapter or a list turns out empty; pickVideo
     * and onPreviousWorkClick start a background load while it is false. The four permission flags
     * cache the last results of hasAllPermissions.
     */
    boolean listsLoaded = false, hasStoragePermission = false, hasMediaPermission = false, hasStorageAccess = false, hasExtraPermission = false;
    /**
     * onCreate sets this to true, and shouldShowRatePrompt adds to the launch count only while it
     * is true, then clears it. Repeated prompt checks within one activity creation therefore count
     * a single launch.
     */
    static boolean launchNotCounted = true;
    private ConstraintLayout homePageLayout, videoPickerButton, draftButton;
    private View progressBarBound;
    TypedTextView appNameView;
    TextView appNameStaticView;
    ImageView galleryIcon;
    RecyclerView videoRecycler;
    VideoThumbnailAdapter videoAdapter;

    ProjectAdapter projectAdapter;
    ConstraintLayout needPermissionBound;

    ConstraintLayout readingFileBound;
    Button openVideoButton;
    TextView videoNameText;
    TextView videoLabelText;
    TextView noVideoText;

    RecyclerView projectRecycler;
    ConstraintLayout draftPermissionBound;
    ConstraintLayout draftReadingBound;
    Button openProjectButton;
    TextView projectTypeText;
    TextView projectTypeLabel;
    TextView noProjectText;

    ConstraintLayout rateDialogBound;
    ConstraintLayout rateDialogLayout;

    View shareButton, developerButton, aboutButton, tutorialButton, feedbackButton, rateButton, donateButton, privacyPolicyButton,
            errorLogSendButton, errorNotificationIcon;
    boolean restoredState = false;
    SideMenu sideMenu = null;
    MaterialMenuView menuIcon = null;
    TextView uploadErrorLogsText;

    /**
     * These are the keys used inside the PREFS_NAME preferences file that getPrefs opens.
     * shouldShowRatePrompt can only return true when the boolean stored under PREF_KEY_FLAG is
     * true.
     */
    static final String PREF_KEY_FOR = "for", PREF_KEY_LAUNCH_COUNT = "and", PREF_KEY_FLAG = "byte", PREF_KEY_RATE_STATE = "else",
            PREFS_NAME = "throw";
    /**
     * MAX_LAUNCH_COUNT is the wrap limit for the stored launch count: any count above 7 is written
     * back as 0.
     */
    private static final int MAX_LAUNCH_COUNT = 7, MIN_RATE_PROMPTS = 3, THREE_DAYS_MILLIS = 72 * 60 * 60 * 1000;
    /**
     * Reused for every home transition; animateToHomePage fills it with the constraints of the
     * home_page layout each time it runs.
     */
    private final ConstraintSet homeConstraints = new ConstraintSet();
    /**
     * All four launchers are registered in onCreate through registerLaunchers, because the
     * Activity Result API requires registration before the activity reaches STARTED. Only the pick
     * and trim launchers act on their result.
     */
    ActivityResultLauncher<Intent> pickVideoLauncher;
    ActivityResultLauncher<Intent> trimVideoLauncher;
    ActivityResultLauncher<Intent> emptyResultLauncher;
    ActivityResultLauncher<Intent> openInfoLauncher;
    /**
     * Refreshes the cached flags and returns true only when all four hold. Example: on API 29 and
     * below, the public folders are created only after FileUtils reports write permission. On API
     * 30 and above, write permission counts as granted and the folders are created at once.
     * hasStorageAccess is retried only until it first succeeds, because it is never reset to
     * false.
     */
    private boolean hasAllPermissions() {
        hasStoragePermission = FileUtils.requestReadStoragePermission(this);
        if (!hasStorageAccess)
            hasStorageAccess = FileUtils.createAppDirs(getApplicationContext());
        if (Build.VERSION.SDK_INT <= 29) {
            hasMediaPermission = FileUtils.requestWriteStoragePermission(this);
            if (hasMediaPermission)
                hasExtraPermission = FileUtils.createPublicDirs(getApplicationContext());
        } else {
            hasMediaPermission = true;
            hasExtraPermission = FileUtils.createPublicDirs(getApplicationContext());
        }
        return hasStoragePermission && hasMediaPermission && hasStorageAccess && hasExtraPermission;
    }

    /**
     * O0OOO is called by resumeNative and O0O0O by releaseNative; the nativeSessionReleased flag
     * keeps the two calls paired.
     */
    private native void O0OOO();

    /**
     * Receives a purchase's original JSON as bytes, its signature and a product id. Both billing
     * paths treat the boolean it returns as the verification result that decides whether an unlock
     * is applied.
     */
    @Keep
    native boolean raltaLio(byte[] data, String signature, int productType);

    private native void O0O0O();

    private PurchaseManager billingManager = null;
    /**
     * Replaced on every donate tap by startPurchaseFlow. onBackPressed, finish and onDestroy use
     * it to close its dialog or release its billing client.
     */
    private DonateDialog purchaseVerifier = null;
    /**
     * One Toast is reused so that a new billing message replaces the current text instead of
     * stacking another toast.
     */
    private Toast verificationToast = null;
    /**
     * actionsEnabled is the tap gate checked by canProceed. nativeSessionReleased starts true so
     * that the first resumeNative call actually reaches the native method.
     */
    private boolean actionsEnabled = true, nativeSessionReleased = true;
    /**
     * Attached to the content-loading threads. Only a failure that has a non-empty message reaches
     * the log file, and that file is what the error-log upload later sends.
     */
    Thread.UncaughtExceptionHandler crashHandler = (t, e) -> logUncaughtException(t, e);
    private final TypedTextView.OnCharacterTypedListener typedCharListener = (c, index) -> onTypedCharacter(c, index);
    private final View.OnClickListener videoPickerListener = v -> onPickVideoClick(v);
    private final View.OnClickListener previousWorkClickListener = v -> onPreviousWorkClick(v);
    /**
     * Shows a notice for users with the master unlock, then (re)starts the billing connection
     * whose callbacks decide between the premium and free UI.
     */
    void initPurchaseSetup() {
        if (AvatarUnlocks.isMasterUnlocked(this.getApplicationContext()))
            Toast.makeText(this.getApplicationContext(), DonateActivity.getLookupString(45432), Toast.LENGTH_LONG).show();
        setupBilling();
    }

    private AdView bannerAd = null;
    /**
     * adsRequested records the last wanted ad state (true to load, false to remove), and
     * adRequestPending records that such a request arrived. homeShown turns true when the home
     * transition ends; requests made before then are only recorded and are replayed in
     * onTransitionEnd.
     */
    private boolean adsAllowed = true, adsRequested = false, adRequestPending = false, homeShown = false;

    /**
     * Read from the secondary preferences by refreshPremiumStatus and by the ad listener. While it
     * is true, loadBannerAd shows the ad container without creating an AdView.
     */
    private boolean premiumUser = false;

    /**
     * Closes the side menu first so the upload panel is not hidden under it, then slides the panel
     * up over 200 ms.
     */
    void showUploadingView() {
        sideMenu.closeMenu();
        findViewById(R.id.parent_upload_error_logs).setVisibility(View.VISIBLE);
        View bound = findViewById(R.id.bound_uploading);
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideUp.setDuration(200);
        bound.startAnimation(slideUp);
        bound.setVisibility(View.VISIBLE);
    }

    /**
     * Only raises the flag; uploadErrorLogFiles notices it before the next file, not in the middle
     * of one.
     */
    void cancelUpload() {
        uploadCancelled = true;
    }

    void hideUploadingView() {
        findViewById(R.id.parent_upload_error_logs).setVisibility(View.GONE);
        View bound = findViewById(R.id.bound_uploading);
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideDown.setDuration(100);
        bound.startAnimation(slideDown);
        bound.setVisibility(View.GONE);
    }

    /**
     * Once bindViews has created the side menu, every touch goes through
     * SideMenu.dispatchTouchEvent, and its return value replaces the activity's normal dispatch.
     * super is used only before that point.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (sideMenu != null)
            return sideMenu.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * setupTitle types a 9-character title with a trailing space, so index 8, the last character,
     * triggers the home load. The thread only queues a 1000 ms delayed post on mainHandler, so the
     * layout still changes on the UI thread.
     */
    private void onTypedCharacter(char c, int index) {
        if (index == (appNameView.getText().length() - 1))
            new Thread(this::scheduleHomeLayoutLoad).start();
    }

    private AlphaAnimation alphaAnimationWrapper(float s, float e, int duration) {
        AlphaAnimation animation1 = new AlphaAnimation(s, e);
        animation1.setDuration(duration);
        return animation1;
    }

    /**
     * When the Play Store package is missing, no intent is sent, but the dialog is still closed
     * with the permanent dismiss state. Actions are re-enabled right away, because startActivity
     * returns without waiting for the store.
     */
    void openPlayStoreRate() {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        if (FileUtils.isPackageInstalled(this, "com.android.vending")) {
            Intent playStore = new Intent(Intent.ACTION_VIEW);
            playStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.valrovik.app"));
            playStore.setPackage("com.android.vending");
            startActivity(playStore);
        }
        dismissRateDialog(false);
        setActionsEnabled(true);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps; the rating dialog is then
     * dismissed for good, as for rating.
     */
    void sendFeedbackEmail() {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@moodmark.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack From Application");
        startActivity(Intent.createChooser(intent, "Send Feedback Via Email"));
        dismissRateDialog(false);
        setActionsEnabled(true);
    }


    /**
     * Opens the contact web page in a browser and records the same permanent dismiss state as the
     * other rating-dialog actions.
     */
    void openContactPage() {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        Intent contact = new Intent(Intent.ACTION_VIEW);
        contact.setData(Uri.parse("https://moodmark.example/contact-us"));
        startActivity(contact);
        dismissRateDialog(false);
        setActionsEnabled(true);
    }

    /**
     * Same as the three-argument wrapper, but with a listener so that callers can chain the next
     * animation on start or end.
     */
    private AlphaAnimation alphaAnimationWrapper(float s, float e, int duration, Animation.AnimationListener listener) {
        AlphaAnimation animation1 = new AlphaAnimation(s, e);
        animation1.setDuration(duration);
        animation1.setAnimationListener(listener);
        return animation1;
    }

    private void enableActions() {
        actionsEnabled = true;
    }

    // While actions are locked, unlock them again after 3 seconds
    private boolean canProceed() {
        // A locked call still returns false, so the tap that hits the lock is dropped. Each such
        // call queues its own 3000 ms unlock on a Handler bound to the calling thread's looper.
        if (!actionsEnabled)
            new Handler().postDelayed(this::enableActions, 3000);
        return actionsEnabled;
    }

    /**
     * Chained intro for the rating dialog. The 300 ms fade-in starts the upper-right shape's slide
     * and rotate. Its start in turn starts the lower-left shape's set, and each set's end switches
     * its shape to an endless 40 s spin. The upper-right end also fades in the question text, and
     * that fade's end fades in both answer buttons. Clipping to the outline keeps the shapes
     * inside the dialog's outline.
     */
    private void animateRateDialog() {
        rateDialogLayout.setClipToOutline(true);
        final AlphaAnimation showAnimation = alphaAnimationWrapper(0, 1, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                final AnimationSet set = new AnimationSet(true);
                // Starts 1.25 of its own width to the right and 0.25 of its height above its
                // place, and reaches its place after 1500 ms. The 2500 ms rotation, from 70
                // degrees to 0, sets when the whole set ends.
                TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.25f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.25f, Animation.RELATIVE_TO_SELF, 0);
                translateAnimation1.setDuration(1500);
                RotateAnimation rotateAnimation = new RotateAnimation(70, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(2500);
                set.addAnimation(translateAnimation1);
                set.addAnimation(rotateAnimation);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        final AnimationSet set = new AnimationSet(true);
                        // This translation is measured against the parent: the shape starts half
                        // the parent's width to the left and half its height above, and ends at
                        // its own place.
                        TranslateAnimation translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_SELF, 0);
                        translate1.setDuration(1500);
                        RotateAnimation rotateAnimation = new RotateAnimation(70, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(2500);
                        set.addAnimation(translate1);
                        set.addAnimation(rotateAnimation);
                        set.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                RotateAnimation rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                // A linear interpolator with INFINITE repeats keeps a constant
                                // rotation speed of 360 degrees per 40 s, with no easing at each
                                // loop boundary.
                                rotateAnimation.setDuration(40000);
                                rotateAnimation.setInterpolator(HomeActivity.this, android.R.anim.linear_interpolator);
                                rotateAnimation.setRepeatCount(Animation.INFINITE);
                                runOnUiThread(() -> findViewById(R.id.yellow_rect_rate_lower_left).startAnimation(rotateAnimation));
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        findViewById(R.id.yellow_rect_rate_lower_left).startAnimation(set);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        RotateAnimation rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(40000);
                        rotateAnimation.setInterpolator(HomeActivity.this, android.R.anim.linear_interpolator);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        findViewById(R.id.yellow_rect_rate_upper_right).startAnimation(rotateAnimation);
                        AlphaAnimation showDidYouLike = alphaAnimationWrapper(0, 1, 200, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Both buttons get separate animation objects, so they can fade in
                                // together without sharing timing state.
                                AlphaAnimation showDidNotLikeButton = alphaAnimationWrapper(0, 1, 200);
                                AlphaAnimation showLikeButton = alphaAnimationWrapper(0, 1, 200);
                                runOnUiThread(() -> {
                                    findViewById(R.id.did_not_like_btn).startAnimation(showDidNotLikeButton);
                                    findViewById(R.id.did_like_btn).startAnimation(showLikeButton);
                                    findViewById(R.id.did_like_btn).setVisibility(View.VISIBLE);
                                    findViewById(R.id.did_not_like_btn).setVisibility(View.VISIBLE);
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        runOnUiThread(() -> {
                            findViewById(R.id.did_you_like_it_txt).startAnimation(showDidYouLike);
                            findViewById(R.id.did_you_like_it_txt).setVisibility(View.VISIBLE);
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                runOnUiThread(() -> findViewById(R.id.yellow_rect_rate_upper_right).startAnimation(set));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        runOnUiThread(() -> {
            rateDialogBound.startAnimation(showAnimation);
            rateDialogBound.setVisibility(View.VISIBLE);
        });

    }

    private void refreshHomeDelayed() {
        loadHomeLayout();
    }

    /**
     * scheduleHomeLayoutLoad, refreshHomeDelayed and loadHomeLayout form one chain: a 1 s delay on
     * mainHandler, then animateToHomePage on the UI thread.
     */
    private void scheduleHomeLayoutLoad() {
        mainHandler.postDelayed(this::refreshHomeDelayed, 1000);
    }

    private void loadHomeLayout() {
        runOnUiThread(this::animateToHomePage);
    }

    private void refreshVideoAdapter() {
        videoAdapter.notifyDataSetChanged();
    }

    private void refreshProjectAdapter() {
        projectAdapter.notifyDataSetChanged();
    }

    private void hideNoVideoText() {
        noVideoText.setVisibility(View.GONE);
    }

    private void hideVideoReadingBound() {
        readingFileBound.setVisibility(View.GONE);
    }

    private void hideVideoReadingBoundLater() {
        readingFileBound.setVisibility(View.GONE);
    }

    /**
     * Example: the second of five files shows "Uploading 2/5 files". The count is the number of
     * the file being sent, not of those already sent.
     */
    private void showUploadProgress(int uploadCount, final File[] logFiles) {
        uploadErrorLogsText.setText(String.format("Uploading %d/%d files", uploadCount, logFiles.length));
    }

    private void hideVideoReadingBoundNow() {
        readingFileBound.setVisibility(View.GONE);
    }

    private void showNoVideoText() {
        noVideoText.setVisibility(View.VISIBLE);
    }

    private void showDraftPermissionBound() {
        draftPermissionBound.setVisibility(View.VISIBLE);
    }

    private void hideDraftReadingBound() {
        draftReadingBound.setVisibility(View.GONE);
    }

    private void hideDraftReadingBoundNow() {
        draftReadingBound.setVisibility(View.GONE);
    }

    private void showDraftReadingBound() {
        draftReadingBound.setVisibility(View.VISIBLE);
    }

    private void hideNoProjectText() {
        noProjectText.setVisibility(View.GONE);
    }

    /**
     * Removing the adapter keeps items from an earlier load from staying on screen behind the
     * empty-state text.
     */
    private void showNoProjectText() {
        noProjectText.setVisibility(View.VISIBLE);
        projectRecycler.setAdapter(null);
    }

    private void showNoProjectTextOnUi() {
        noProjectText.setVisibility(View.VISIBLE);
        projectRecycler.setAdapter(null);
    }

    private void hideReadingFileBoundNow() {
        readingFileBound.setVisibility(View.GONE);
    }

    private void hideDraftReadingOnStart() {
        draftReadingBound.setVisibility(View.GONE);
    }

    private void hideDraftReadingOnStop() {
        draftReadingBound.setVisibility(View.GONE);
    }

    private void showReadingFileBound() {
        readingFileBound.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on a worker thread, because uploadFile does network I/O. c is one more than the number
     * of files sent so far. With three files that all succeed, c ends at 4, which is greater than
     * 3, so success is shown. If the second file fails, c stays 2 and only the failure toast
     * appears. Each uploaded file is deleted at once, so a later attempt sends only the files that
     * remain.
     */
    void uploadErrorLogFiles() {
        hasErrorLogs = FileUtils.hasLogFiles();
        if (hasErrorLogs) {
            uploadCancelled = false;
            final File[] logFiles = FileUtils.getLogFiles();
            if (logFiles != null) {
                int c = 1;
                for (File log : logFiles) {
                    // Checked before each file, so a cancel shows its toast and leaves the files
                    // not yet sent on disk for a later attempt.
                    if (uploadCancelled) {
                        runOnUiThread(this::showCancelledToast);
                        break;
                    }
                    final int uploadCount = c;
                    runOnUiThread(() -> showUploadProgress(uploadCount, logFiles));
                    if (uploadFile(log)) {
                        log.delete();
                        c++;
                    } else {
                        runOnUiThread(this::showUploadFailed);
                        break;
                    }
                }
                if (c > logFiles.length) {
                    runOnUiThread(this::showUploadSuccess);
                }
            } else {
                runOnUiThread(this::showNoErrorLogsToUpload);
            }
        } else {
            runOnUiThread(this::showErrorLogsUnavailable);
        }
    }

    private void showCancelledToast() {
        Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when FileUtils returns no file array although it reported log files. Like the no-logs
     * case, it hides the error badge in the menu.
     */
    private void showNoErrorLogsToUpload() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.there_is_any_error_logs), Toast.LENGTH_SHORT).show();
        errorNotificationIcon.setVisibility(View.GONE);
    }

    private void showErrorLogsUnavailable() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.there_is_any_error_logs), Toast.LENGTH_SHORT).show();
        errorNotificationIcon.setVisibility(View.GONE);
    }

    private void showUploadFailed() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_upload_the_erro_logs), Toast.LENGTH_LONG).show();
        errorNotificationIcon.setVisibility(View.GONE);
    }

    /**
     * The panel text is updated here, but the panel is hidden right after the loop by
     * uploadErrorLogsAsync.
     */
    private void showUploadSuccess() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.thank_you), Toast.LENGTH_LONG).show();
        uploadErrorLogsText.setText(getResources().getString(R.string.all_the_error_logs_uploaded));
    }

    /**
     * loadAllContent and loadVideosAndProjects load the same two lists in opposite order. Each
     * runs on a worker thread started with crashHandler attached.
     */
    private void loadAllContent() {
        loadProjects();
        loadVideos();
    }

    private void loadVideosAndProjects() {
        loadVideos();
        loadProjects();
    }

    /**
     * Used only from onCreate when permissions are present. After both lists load, it deletes the
     * temporary files folder, if FileUtils reports one, and clears the app cache.
     */
    private void loadContentAndCleanDrafts() {
        loadVideos();
        loadProjects();
        if (FileUtils.getTempFilesPath() != null)
            CacheHelper.deleteRecursive(new File(FileUtils.getTempFilesPath()));
        CacheHelper.clearCache(getApplicationContext());
    }

    /**
     * The panel is hidden whatever the result; the toasts queued by uploadErrorLogFiles report the
     * outcome.
     */
    private void uploadErrorLogsAsync() {
        uploadErrorLogFiles();
        runOnUiThread(this::hideUploadingView);
    }

    /**
     * The order matters. The native library is loaded before resumeNative runs at the end.
     * bindViews must run before the listener and side-menu setup that use its fields. The
     * launchers are registered during onCreate, as the Activity Result API requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_only_name);

        try {
            if (!FrameTimeUtils.isNativeLoaded())
                FrameTimeUtils.loadNative(getApplicationContext());
            // Restores the flag that onSaveInstanceState wrote, so that onStart can tell a
            // recreated activity apart.
            if (savedInstanceState != null)
                AppState.restoredFlag = savedInstanceState.getBoolean("xasd", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(this::refreshPremiumStatus).start();
        hasStoragePermission = false;
        // On API 30 and above, write permission is not requested, matching hasAllPermissions.
        hasMediaPermission = Build.VERSION.SDK_INT > 29;
        bindViews();
        setupClickListeners();
        setupSideMenu();
        registerLaunchers();
        setupVideoLayout();
        setupDraftLayout();
        initAds();
        setupTitle(savedInstanceState);
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            manager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        launchNotCounted = true;
        if (AvatarUnlocks.isMasterUnlocked(this.getApplicationContext()))
            AvatarUnlocks.loadSelectedAvatar(this.getApplicationContext());
        // With all permissions, loading starts at once. Otherwise, on any screen that is not
        // small, both permission overlays are shown and the reading overlays are hidden. On small
        // screens neither overlay changes, and loadVideos returns early there anyway.
        if (hasAllPermissions()) {
            Thread loader = new Thread(this::loadContentAndCleanDrafts);
            loader.setUncaughtExceptionHandler(crashHandler);
            loader.start();
        } else if ((getResources().getConfiguration().screenLayout & 0xf) != Configuration.SCREENLAYOUT_SIZE_SMALL) {
            needPermissionBound.setVisibility(View.VISIBLE);
            draftPermissionBound.setVisibility(View.VISIBLE);
            readingFileBound.post(this::hideReadingFileBoundNow);
            draftReadingBound.post(this::hideDraftReadingOnStart);
            listsLoaded = false;
        }
        resumeNative();
        initPurchaseSetup();
    }

    /**
     * A fresh start types the title, and its last character starts the home transition. A restored
     * activity shows the static title instead and starts the transition after 1 s, so the typing
     * animation is not replayed.
     */
    private void setupTitle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            appNameView.setOnCharacterTypedListener(typedCharListener);
            final Typeface appNameFontStyle = ResourcesCompat.getFont(this, R.font.open_sans_light);
            appNameView.setTypeface(appNameFontStyle);
            appNameView.setTypedText("MoodMark ");
            appNameView.setVisibility(View.VISIBLE);
            restoredState = false;
        } else {
            restoredState = true;
            appNameView.setVisibility(View.GONE);
            appNameStaticView.setVisibility(View.VISIBLE);
            new Thread(this::loadHomeLayoutLater).start();
        }
    }

    private void loadHomeLayoutLater() {
        mainHandler.postDelayed(this::onDelayedHomeLoad, 1000);
    }

    private void onDelayedHomeLoad() {
        loadHomeLayout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("xasd", AppState.restoredFlag);
    }

    // If the native call fails, the native library is loaded again and the call retried
    private synchronized void resumeNative() {
        // synchronized together with the flag means that onCreate on the UI thread and onStart's
        // worker thread run O0OOO once per release, however they overlap. A second failure after
        // the library reload is not caught.
        if (nativeSessionReleased) {
            nativeSessionReleased = false;
            try {
                O0OOO();
            } catch (Exception | UnsatisfiedLinkError e) {
                FrameTimeUtils.loadNative(getApplicationContext());
                O0OOO();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Run off the UI thread because this synchronized method may wait on releaseNative or on
        // the library load.
        new Thread(this::resumeNative).start();
        setActionsEnabled(true);
        // A master-unlocked user in a restored activity gets the premium UI directly. Otherwise a
        // non-premium user has the stored premium flag re-read in the background.
        if (AvatarUnlocks.isMasterUnlocked(this.getApplicationContext()) && AppState.restoredFlag)
            checkPremiumStatus();
        else if (!premiumUser)
            new Thread(this::refreshPremiumStatus).start();
        // Called for its side effect of refreshing the flags and creating folders; the check below
        // uses the read permission and hasStorageAccess directly.
        hasAllPermissions();
        // With access, the overlays are hidden, any project selection is cleared and projects are
        // reloaded only when another screen raised projectsNeedReload. Without access, the
        // overlays are posted back, except on small screens.
        if (FileUtils.hasReadStoragePermission(this) && hasStorageAccess) {
            needPermissionBound.setVisibility(View.GONE);
            draftPermissionBound.setVisibility(View.GONE);
            if (projectAdapter != null)
                projectAdapter.clearSelection();
            if (projectsNeedReload) {
                final Thread loader = new Thread(this::loadProjectsAsync);
                loader.setUncaughtExceptionHandler(crashHandler);
                loader.start();
            }
        } else if ((getResources().getConfiguration().screenLayout & 0xf) != Configuration.SCREENLAYOUT_SIZE_SMALL) {
            needPermissionBound.post(this::showPermissionBound);
            draftPermissionBound.post(this::showDraftPermissionBound);
            readingFileBound.post(this::hideVideoReadingBoundNow);
            draftReadingBound.post(this::hideDraftReadingOnStop);
        }
    }

    /**
     * Runs on a worker thread, since it reads and writes preferences. The launch is recorded
     * before the premium flag is read, so the flag reflects any change made by recordLaunch.
     * hideAdsOnUi moves the ad removal onto the UI thread.
     */
    private void refreshPremiumStatus() {
        SharedPreferences premiumPrefs = MainActivity.getSecondaryPreferences(this.getApplicationContext());
        UsageLimiter.recordLaunch(premiumPrefs, false);
        premiumUser = premiumPrefs.getBoolean("bwyswe", false);
        if (premiumUser)
            hideAdsOnUi();
    }

    private void showPermissionBound() {
        needPermissionBound.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseNative();
    }

    /**
     * Mirrors resumeNative: the flag makes O0O0O run once per session even though both onStop and
     * onDestroy call it.
     */
    private synchronized void releaseNative() {
        if (!nativeSessionReleased) {
            nativeSessionReleased = true;
            try {
                O0O0O();
            } catch (Exception | UnsatisfiedLinkError e) {
                FrameTimeUtils.loadNative(getApplicationContext());
                O0O0O();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The native session is released before super.onDestroy. The subscription dialog is
        // dismissed so that its window does not outlive the activity, and both billing connections
        // are closed.
        releaseNative();
        if (subscriptionFlow != null)
            subscriptionFlow.dismiss();
        if (billingManager != null)
            billingManager.endConnection();
        if (purchaseVerifier != null)
            purchaseVerifier.releaseBillingClient();
        super.onDestroy();
    }

    /**
     * beginDelayedTransition must come before applyTo: it records the current positions from the
     * name-only layout, and the new home_page constraints are then animated over 1000 ms.
     * AnticipateOvershootInterpolator with tension 1 first pulls back slightly, then overshoots
     * before settling.
     */
    private void animateToHomePage() {
        homePageLayout.setVisibility(View.VISIBLE);
        homeConstraints.clone(this, R.layout.home_page);
        final ChangeBounds transition1 = new ChangeBounds();
        transition1.setInterpolator(new AnticipateOvershootInterpolator(1f));
        transition1.setDuration(1000);
        transition1.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {


            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // From here on, banner requests are applied at once instead of only being
                // recorded.
                homeShown = true;
                if (HomeActivity.shouldShowRatePrompt(HomeActivity.this.getApplicationContext()))
                    runOnUiThread(HomeActivity.this::animateRateDialog);
                appNameStaticView.post(() -> {
                    if (restoredState)
                        appNameStaticView.setVisibility(View.VISIBLE);
                });
                // Replays the last deferred banner request. If both loadBannerAd and
                // removeBannerAd ran before the transition ended, only the one called last takes
                // effect.
                runOnUiThread(() -> {
                    if (adRequestPending) {
                        if (adsRequested)
                            HomeActivity.this.loadBannerAd();
                        else
                            HomeActivity.this.removeBannerAd();
                    }
                });
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        TransitionManager.beginDelayedTransition(homePageLayout, transition1);
        homeConstraints.applyTo(homePageLayout);
    }

    /**
     * Like the other link handlers, it locks actions only for the duration of startActivity, which
     * returns at once, so the lock mainly blocks a second tap within the same call.
     */
    private void onTutorialClick(View v) {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        final Intent tutorial = new Intent(Intent.ACTION_VIEW);
        tutorial.setData(Uri.parse("https://www.moodmark.example/tutorials/"));
        startActivity(tutorial);
        setActionsEnabled(true);
    }

    private void onRateClick(View v) {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        // Without the Play Store package nothing opens. Unlike openPlayStoreRate, this menu entry
        // stores no rating-dialog state.
        if (FileUtils.isPackageInstalled(this, "com.android.vending")) {
            final Intent storeLink = new Intent(Intent.ACTION_VIEW);
            storeLink.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.valrovik.app"));
            storeLink.setPackage("com.android.vending");
            startActivity(storeLink);
        }
        setActionsEnabled(true);
    }

    private void onEmailFeedbackClick(View v) {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        final Intent feedbackEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@moodmark.example"));
        feedbackEmail.putExtra(Intent.EXTRA_SUBJECT, "FeedBack From Application");
        startActivity(Intent.createChooser(feedbackEmail, "Send Feedback Via Email"));
        setActionsEnabled(true);
    }

    private void onShareClick(View v) {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MoodMark");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app));
        startActivity(Intent.createChooser(shareIntent, "Share App"));
        setActionsEnabled(true);
    }

    /**
     * Not gated by canProceed: each tap releases the previous DonateDialog's billing client and
     * opens a new dialog.
     */
    private void onDonateClick(View v) { showDonateDialog();

    }

    private void onPrivacyPolicyClick(View v) {
        if (!canProceed())
            return;
        setActionsEnabled(false);
            final Intent siteLink = new Intent(Intent.ACTION_VIEW);
            siteLink.setData(Uri.parse("https://www.moodmark.example/privacy-policy/"));
            startActivity(siteLink);
        setActionsEnabled(true);
    }

    /**
     * The upload runs on its own thread, because the platform rejects network I/O on the main
     * thread. The panel is shown first so that progress updates have somewhere to appear.
     */
    private void onSendErrorLogsClick(View v) {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        showUploadingView();
        new Thread(this::uploadErrorLogsAsync).start();
        setActionsEnabled(true);
    }

    private void onOpenInfoClick(View v) {
        openInfoActivity();
    }

    private void onGithubClick(View v) {
        if (!canProceed())
            return;
        setActionsEnabled(false);
            final Intent gitProfile = new Intent(Intent.ACTION_VIEW);
            gitProfile.setData(Uri.parse("https://code.example/sample-dev/sample-app"));
            startActivity(gitProfile);
        setActionsEnabled(true);
    }

    // Sends one log file as multipart form data; true only when the server answers 200
    private boolean uploadFile(final File targetFile) {
        // Remains true unless a 200 status is read, so a missing file, any exception or any other
        // status code all return false.
        boolean failed = true;
        try {
            if (targetFile.isFile()) {
                final FileInputStream inputStream = new FileInputStream(targetFile);
                // The endpoint comes from the common preferences key crash_report_url, with a
                // built-in default when the key is absent.
                final HttpURLConnection connection = (HttpURLConnection) new URL(MainActivity.getCommonPreferences(this).getString("crash_report_url", "https://crashreports.example/errorLogs/Api.php?")).openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                // The body is one multipart part: the boundary line, a form-data header naming the
                // field text with the file's absolute path as the file name, a blank line, the raw
                // bytes, CRLF and the closing boundary followed by two dashes.
                final String boundary = "*****";
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setRequestProperty("text", targetFile.getAbsolutePath());
                final DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + "text" + "\";filename=\"" + targetFile.getAbsolutePath() + "\"\r\n");
                outputStream.writeBytes("\r\n");
                // Reads at most 0x40000 (262144) bytes at a time. Example: a 100 KB file gives a
                // 102400-byte buffer that is filled by one read. The next available() is 0, so
                // read returns 0 and the loop ends. An empty file sends an empty part.
                int bytesAvailable = Math.min(inputStream.available(), 0x40000);
                byte[] buffer = new byte[bytesAvailable];
                int bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = Math.min(inputStream.available(), 0x40000);
                    bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                }
                outputStream.writeBytes("\r\n");
                outputStream.writeBytes("--" + boundary + "--" + "\r\n");
                // getResponseCode sends the request and waits for the status line, so any network
                // failure is thrown from here into the catch.
                final int statusCode = connection.getResponseCode();
                connection.getResponseMessage();
                failed = statusCode != 200;
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !failed;
    }

    // Rate state 12351 (or 763491) means the rating prompt is not shown again
    private void dismissRateDialog(boolean askLater) {
        rateDialogBound.setVisibility(View.GONE);
        final AlphaAnimation hideAnimation = alphaAnimationWrapper(1, 0, 300);
        rateDialogBound.startAnimation(hideAnimation);
        final SharedPreferences prefs = getPrefs(getApplicationContext());
        // Asking later stores 0, which leaves shouldShowRatePrompt free to prompt again once the
        // launch count cycles back to 2.
        prefs.edit().putInt(PREF_KEY_RATE_STATE, askLater ? 0 : 12351).apply();
    }

    private void onRateNowClick(View v) {
        openPlayStoreRate();
    }

    private void onContactUsClick(View v) {
        openContactPage();
    }

    private void onNotNowFeedbackClick(View v) {
        dismissRateDialog(false);
    }

    private void onRateLaterClick(View v) {
        dismissRateDialog(true);
    }

    /**
     * Both answers keep the dialog open and morph it into the next page, feedback or rating, by
     * swapping constraints in place.
     */
    private void onDidNotLikeClick(View v) {
        showSendFeedbackDialog();
    }

    private void onDidLikeClick(View v) {
        showRatePleaseDialog();
    }

    private void showSendFeedbackDialog() {
        // Animates the open dialog into the send-feedback layout's constraints, then gives its two
        // shapes the same endless 40 s spin used on the first page.
        transitionLayout(rateDialogLayout, R.layout.rate_me_send_feed_back, new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                final RotateAnimation r2 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                r2.setDuration(40000);
                r2.setInterpolator(HomeActivity.this, android.R.anim.linear_interpolator);
                r2.setRepeatCount(Animation.INFINITE);
                final RotateAnimation r3 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                r3.setDuration(40000);
                r3.setInterpolator(HomeActivity.this, android.R.anim.linear_interpolator);
                r3.setRepeatCount(Animation.INFINITE);
                runOnUiThread(() -> {
                    findViewById(R.id.red_rect_rate_lower_left).startAnimation(r2);
                    findViewById(R.id.red_rect_rate_upper_right).startAnimation(r3);
                });
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    /**
     * Moves the dialog back to the first question's constraints with no end animation.
     */
    private void showLikeItDialog() {
        transitionLayout(rateDialogLayout, R.layout.rate_me_do_you_like_it, null);
    }

    /**
     * Same morph as the feedback page, but into the please-rate layout and with its two shapes
     * spinning.
     */
    private void showRatePleaseDialog() {
        transitionLayout(rateDialogLayout, R.layout.rate_me_please_rate, new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                final RotateAnimation r2 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                r2.setDuration(40000);
                r2.setInterpolator(HomeActivity.this, android.R.anim.linear_interpolator);
                r2.setRepeatCount(Animation.INFINITE);
                final RotateAnimation r3 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                r3.setDuration(40000);
                r3.setInterpolator(HomeActivity.this, android.R.anim.linear_interpolator);
                r3.setRepeatCount(Animation.INFINITE);
                runOnUiThread(() -> {
                    findViewById(R.id.green_rect_rate_upper_right).startAnimation(r2);
                    findViewById(R.id.green_rect_rate_lower_left).startAnimation(r3);
                });
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    /**
     * Only the constraints of layoutId are taken; views that already exist in container are moved
     * over 500 ms. The listener may be null.
     */
    private void transitionLayout(ConstraintLayout container, int layoutId, final Transition.TransitionListener listener) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this, layoutId);
        ChangeBounds transition = new ChangeBounds();
        if (listener != null)
            transition.addListener(listener);
        transition.setDuration(500);
        TransitionManager.beginDelayedTransition(container, transition);
        constraintSet.applyTo(container);
    }

    private void setActionsEnabled(boolean enabled) {
        actionsEnabled = enabled;
    }

    /**
     * Cross-fades into InfoActivity through a launcher whose result is ignored.
     */
    void openInfoActivity() {
        final Intent infoIntent = new Intent(this, InfoActivity.class);
        openInfoLauncher.launch(infoIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * If permission arrived after launch, the lists have not been loaded yet, so they are filled
     * in the background while the picker is open. A launch failure, for example when no app
     * handles ACTION_PICK for video, is swallowed and nothing happens.
     */
    private void pickVideo() {
        if (hasAllPermissions()) {
            if (!listsLoaded) {
                final Thread mediaLoader = new Thread(this::loadAllContent);
                mediaLoader.setUncaughtExceptionHandler(crashHandler);
                mediaLoader.start();
            }
            try {
                final Intent pickVideoIntent = new Intent(Intent.ACTION_PICK);
                pickVideoIntent.setType("video/*");
                pickVideoLauncher.launch(pickVideoIntent);
            } catch (Exception ignored) {
            }
        }
    }

    private void openPreviousWork() {
        final Intent previousWorks = new Intent(this, PreviousWorkActivity.class);
        startActivity(previousWorks);
    }

    /**
     * Opening is moved to a worker thread, because openProjectAsync checks files and sets the
     * project path before it posts the editor start back to the UI.
     */
    private void openProject(final Project project) {
            new Thread(() -> HomeActivity.this.openProjectAsync(project)).start();
    }

    private void startIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Actions are re-enabled by openProjectAsync. When permissions are missing or no project is
     * selected, they stay off until canProceed's delayed unlock, so taps in the next few seconds
     * are refused.
     */
    private void openDraftProject(View v) {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        if (hasAllPermissions()) {
            if (projectAdapter.getSelectedProject() != null)
                openProject(projectAdapter.getSelectedProject());
            projectAdapter.clearSelection();
        }
    }

    private void openTrimmer(final Uri videoUri) {
        final Intent editIntent = new Intent(this, TrimmerActivity.class);
        editIntent.setData(videoUri);
        trimVideoLauncher.launch(editIntent);
    }

    /**
     * The trimmer's result extras are copied over the intent after is_template is set to false, so
     * a value from the trimmer under that key would replace it.
     */
    private void openEditorActivity(Intent editData) {
        final Intent editorIntent = new Intent(this, MainActivity.class);
        editorIntent.putExtra("is_template", false);
        editorIntent.putExtras(editData);
        startActivity(editorIntent);
    }

    private void onPickVideoClick(View v) {
        pickVideo();
    }

    /**
     * Clears any project selection first so that the open-project button does not stay visible
     * after returning from the previous-work screen.
     */
    private void onPreviousWorkClick(View v) {
        if (projectAdapter != null)
            projectAdapter.clearSelection();
        if (hasAllPermissions()) {
            if (!listsLoaded) {
                final Thread mediaLoader = new Thread(this::loadAllContent);
                mediaLoader.setUncaughtExceptionHandler(crashHandler);
                mediaLoader.start();
            }
            openPreviousWork();
        }
    }

    /**
     * Opens the trimmer only for a selected video. Because the trimmer is started through a
     * launcher, its result arrives later in onEditResult.
     */
    private void onEditVideoClick(View v) {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        if (hasAllPermissions())
            if (videoAdapter.getSelectedItem() != null)
                openTrimmer(videoAdapter.getSelectedItem().getUri());
        setActionsEnabled(true);
    }

    /**
     * The icon's current state decides whether the menu opens or closes; the menu listener keeps
     * the icon in step when the menu is moved by a gesture.
     */
    private void onMenuClick(View v) {
        if (menuIcon.getIconState() == MaterialMenuDrawable.IconState.BURGER) {
            menuIcon.animateIconState(MaterialMenuDrawable.IconState.ARROW);
            sideMenu.openMenu();
        } else {
            menuIcon.animateIconState(MaterialMenuDrawable.IconState.BURGER);
            sideMenu.closeMenu();
        }
    }

    private void onCancelUploadClick(View v) {
        cancelUpload();
    }


    /**
     * Plays the gallery icon's frame animation while the button is held down and stops it on
     * release or cancel. Returning false leaves the event unconsumed, so the click listener still
     * fires.
     */
    private boolean animateTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN)
            ((AnimationDrawable) galleryIcon.getBackground()).start();
        if (e.getAction() == MotionEvent.ACTION_CANCEL)
            ((AnimationDrawable) galleryIcon.getBackground()).stop();
        if (e.getAction() == MotionEvent.ACTION_UP)
            ((AnimationDrawable) galleryIcon.getBackground()).stop();
        return false;
    }

    /**
     * Turning off the item animator stops notifyItemChanged, which each thumbnail triggers when it
     * arrives, from cross-fading the cell.
     */
    private void setupProjectRecycler() {
        projectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        projectRecycler.setItemAnimator(null);
        projectRecycler.setAdapter(projectAdapter);
        listsLoaded = true;
    }

    private void setupVideoRecycler() {
        videoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoRecycler.setItemAnimator(null);
        videoRecycler.setAdapter(videoAdapter);
        listsLoaded = true;
    }

    private void setupTouchAnimation() {
        videoPickerButton.setOnTouchListener((v, e) -> animateTouch(v, e));
    }

    /**
     * The seven dialog buttons are searched for inside the rating include, so the ids resolve to
     * the dialog's own views.
     */
    private void setRateDialogListeners() {
        rateDialogLayout.findViewById(R.id.did_like_btn).setOnClickListener(v -> onDidLikeClick(v));
        rateDialogLayout.findViewById(R.id.did_not_like_btn).setOnClickListener(v -> onDidNotLikeClick(v));
        rateDialogLayout.findViewById(R.id.not_now_rating).setOnClickListener(v -> onRateLaterClick(v));
        rateDialogLayout.findViewById(R.id.not_now_send_feed_back).setOnClickListener(v -> onNotNowFeedbackClick(v));
        rateDialogLayout.findViewById(R.id.rate_it_now_btn).setOnClickListener(v -> onRateNowClick(v));
        rateDialogLayout.findViewById(R.id.send_feed_back_via_email_btn).setOnClickListener(v -> onSendEmailClick(v));
        rateDialogLayout.findViewById(R.id.send_feed_back_via_our_site_btn).setOnClickListener(v -> onContactUsClick(v));
    }

    private void onSendEmailClick(View v) {
        sendFeedbackEmail();
    }

    /**
     * Runs on a worker thread. It takes up to 40 recent project entries, drops any that fail to
     * parse or whose file no longer exists, and reads each remaining duration before building a
     * new adapter. The reading overlay is shown first and hidden on every exit path.
     */
    private void loadProjects() {
        projectsNeedReload = false;
        draftReadingBound.post(this::showDraftReadingBound);
        final ProjectParser projectParser = new ProjectParser();
        final List<String> recent = FileUtils.listRecentProjects(40);
        if (recent != null && !recent.isEmpty()) {
            final ArrayList<Project> projectList = new ArrayList<>();
            for (String item : recent) {
                final Project project = projectParser.parse(item);
                if (project != null) {
                    final File projectFile = new File(project.getFilePath());
                    if (projectFile.exists()) {
                        project.readDuration(getApplicationContext());
                        projectList.add(project);
                    }
                }
            }
            if (projectList.isEmpty()) {
                runOnUiThread(this::showNoProjectText);
                draftReadingBound.post(this::hideDraftReadingOnStop);
                listsLoaded = true;
                return;
            }
            noProjectText.post(this::hideNoProjectText);
            projectAdapter = new ProjectAdapter(projectList, new ProjectAdapter.Listener() {
                @Override
                public void onLoadThumbnail(final int position, final Project project) {
                    // Thumbnails load through Glide at 100 by 100. The bitmap is copied as mutable
                    // because Glide may reuse its pooled bitmap once the target is cleared. A
                    // failed load removes that project from the strip.
                    Glide.with(HomeActivity.this).asBitmap().load(project.getFilePath()).apply(new RequestOptions().override(100, 100)).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            project.setThumbnail(bitmap.copy(bitmap.getConfig(), true));
                            projectRecycler.post(() -> projectAdapter.notifyItemChanged(position));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            projectAdapter.removeItem(project, position);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }

                @Override
                public void onSelectionCleared() {
                    HomeActivity.this.runOnUiThread(() -> {
                        openProjectButton.setVisibility(View.GONE);
                        projectTypeText.setVisibility(View.GONE);
                        projectTypeLabel.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onItemSelected(int position, final Project project, boolean isFinished) {
                        HomeActivity.this.runOnUiThread(() -> {
                            openProjectButton.setVisibility(View.VISIBLE);
                            // The selected project's type decides the label: drafts are labeled as
                            // not finished, and every other type as finished.
                            projectTypeText.setText(project.getType() == Project.Type.DRAFT ? "Not Finished Projects" : "Finished Projects");
                            projectTypeText.setVisibility(View.VISIBLE);
                            projectTypeLabel.setVisibility(View.VISIBLE);
                        });
                }
            });
            runOnUiThread(this::setupProjectRecycler);
            runOnUiThread(this::refreshProjectAdapter);
            draftReadingBound.post(this::hideDraftReadingBoundNow);
            return;
        }
        runOnUiThread(this::showNoProjectTextOnUi);
        draftReadingBound.post(this::hideDraftReadingBound);
    }

    private void setupClickListeners() {
        setupMenuListeners();
        videoPickerButton.setOnClickListener(videoPickerListener);
        draftButton.setOnClickListener(previousWorkClickListener);
        openVideoButton.setOnClickListener(v -> onEditVideoClick(v));
        openProjectButton.setOnClickListener(v -> openDraftProject(v));
        // Both permission overlays share one listener, since granting access fills both strips.
        final View.OnClickListener permissionListener = v -> onPermissionBoundClick(v);
        needPermissionBound.setOnClickListener(permissionListener);
        draftPermissionBound.setOnClickListener(permissionListener);
        setupTouchAnimation();
        rateDialogLayout.post(this::setRateDialogListeners);
        findViewById(R.id.cancel_uploading).setOnClickListener(v -> onCancelUploadClick(v));
    }

    private void setupMenuListeners() {
        menuIcon.setOnClickListener(v -> onMenuClick(v));
        aboutButton.setOnClickListener(v -> onOpenInfoClick(v));
        developerButton.setOnClickListener(v -> onGithubClick(v));
        tutorialButton.setOnClickListener(v -> onTutorialClick(v));
        privacyPolicyButton.setOnClickListener(v -> onPrivacyPolicyClick(v));
        shareButton.setOnClickListener(v -> onShareClick(v));
        feedbackButton.setOnClickListener(v -> onEmailFeedbackClick(v));
        rateButton.setOnClickListener(v -> onRateClick(v));
        donateButton.setOnClickListener(v -> onDonateClick(v));
        errorLogSendButton.setOnClickListener(v -> onSendErrorLogsClick(v));
    }

    /**
     * When FileUtils reports read permission, both lists are loaded on a worker thread and both
     * overlays are hidden.
     */
    private void onPermissionBoundClick(View v) {
        if (FileUtils.requestReadStoragePermission(this)) {
            final Thread mediaLoader = new Thread(this::loadVideosAndProjects);
            mediaLoader.setUncaughtExceptionHandler(crashHandler);
            mediaLoader.start();
            runOnUiThread(() -> hidePermissionBounds());
        }
    }

    /**
     * The menu takes 0.6 of the screen width, and the two horizontal strips are registered as
     * ignored views with the menu.
     */
    private void setupSideMenu() {
        sideMenu.setMenuWidth(0.6f);
        sideMenu.addIgnoredView(videoRecycler);
        sideMenu.addIgnoredView(projectRecycler);
        sideMenu.setMenuListener(new SideMenuListener() {
            @Override
            public void onMenuSlide(float slideOffset, boolean isOpen) {

            }

            @Override
            public void onMenuClosed() {
                if (menuIcon.getIconState() == MaterialMenuDrawable.IconState.ARROW)
                    runOnUiThread(HomeActivity.this::showBurgerIcon);
            }

            // Each time the menu opens, the log files are checked again so that the error badge
            // matches the current files.
            @Override
            public void onMenuOpened() {
                if (menuIcon.getIconState() == MaterialMenuDrawable.IconState.BURGER) {
                    runOnUiThread(HomeActivity.this::showArrowIcon);
                    hasErrorLogs = FileUtils.hasLogFiles();
                    if (errorNotificationIcon != null)
                        runOnUiThread(HomeActivity.this::updateErrorIconVisibility);
                }
            }
        });
    }

    private void updateErrorIconVisibility() {
        errorNotificationIcon.setVisibility(hasErrorLogs ? View.VISIBLE : View.GONE);
    }

    private void showArrowIcon() {
        menuIcon.animateIconState(MaterialMenuDrawable.IconState.ARROW);
    }

    private void showBurgerIcon() {
        menuIcon.animateIconState(MaterialMenuDrawable.IconState.BURGER);
    }

    /**
     * Turning off clipping on the strip and all its ancestors lets items draw outside their
     * parents. The button's clip is extended below it, and the selected state lets a
     * marquee-ellipsized TextView scroll.
     */
    private void setupDraftLayout() {
        disableClipOnParents(projectRecycler);
        projectTypeText.setSelected(true);
        clipViewToBounds(draftButton);
        findViewById(R.id.clip_shape_draft).setClipToOutline(true);
    }

    private void setupVideoLayout() {
        disableClipOnParents(videoRecycler);
        videoNameText.setSelected(true);
        clipViewToBounds(videoPickerButton);
        findViewById(R.id.clip_shape).setClipToOutline(true);
    }

    /**
     * SideMenu is created here, and from this point dispatchTouchEvent forwards every touch to it.
     * The gallery icon's background must be the animation list that animateTouch casts to
     * AnimationDrawable.
     */
    private void bindViews() {
        appNameView = findViewById(R.id.name_application);
        appNameStaticView = findViewById(R.id.name_application_static);
        homePageLayout = findViewById(R.id.home_page);
        videoPickerButton = findViewById(R.id.video_picker_btn);
        draftButton = findViewById(R.id.draft_btn);
        progressBarBound = findViewById(R.id.bound_progress_bar_main);
        menuIcon = findViewById(R.id.menu_btn);
        sideMenu = new SideMenu(this, R.layout.home_menu);
        aboutButton = findViewById(R.id.about_button);
        developerButton = findViewById(R.id.developer_button);
        shareButton = findViewById(R.id.share_button);
        feedbackButton = findViewById(R.id.feedback_button);
        rateButton = findViewById(R.id.rate_button);
        donateButton = findViewById(R.id.donate_btn);
        errorLogSendButton = findViewById(R.id.error_log_send_button);
        errorNotificationIcon = findViewById(R.id.icon_notification_error);
        tutorialButton = findViewById(R.id.tutorial_button);
        privacyPolicyButton = findViewById(R.id.privacy_policy_button);
        galleryIcon = findViewById(R.id.icon_gallery);
        galleryIcon.setBackgroundResource(R.drawable.animation_gallery);
        videoRecycler = findViewById(R.id.thumbnail_video_recycler);
        needPermissionBound = findViewById(R.id.need_permission_bound);
        readingFileBound = findViewById(R.id.reading_file_bound);
        openVideoButton = findViewById(R.id.open_video_btn);
        videoNameText = findViewById(R.id.name_of_video);
        videoLabelText = findViewById(R.id.name_of_video_label);
        noVideoText = findViewById(R.id.there_is_no_any_video);
        projectRecycler = findViewById(R.id.thumbnail_project_recycler);
        draftPermissionBound = findViewById(R.id.need_permission_bound_draft);
        draftReadingBound = findViewById(R.id.reading_file_bound_draft);
        openProjectButton = findViewById(R.id.open_project_btn);
        projectTypeText = findViewById(R.id.type_of_project);
        projectTypeLabel = findViewById(R.id.type_of_projects_txt);
        noProjectText = findViewById(R.id.there_is_no_any_project);
        rateDialogBound = findViewById(R.id.bound_rate_dialog);
        rateDialogLayout = findViewById(R.id.include_rate_dialog);
        uploadErrorLogsText = findViewById(R.id.txt_upload_error_logs);
    }

    private void registerLaunchers() {
        pickVideoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onVideoPickResult(result);
        });
        trimVideoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onEditResult(result);
        });
        emptyResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        });
        // emptyResultLauncher and openInfoLauncher are registered with no-op callbacks, so
        // starting them never triggers any follow-up.
        openInfoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        });
    }

    /**
     * The initialization-complete callback is empty; banner requests are made later by
     * loadBannerAd.
     */
    private void initAds() {
        MobileAds.initialize(this, initializationStatus -> {
        });
    }

    private void hidePermissionBounds() {
        needPermissionBound.setVisibility(View.GONE);
        draftPermissionBound.setVisibility(View.GONE);
    }

    /**
     * A successful pick passes the content URI to the trimmer. A cancel shows a toast, and any
     * other result code is ignored.
     */
    private void onVideoPickResult(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                try {
                    openTrimmer(result.getData().getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
            Toast.makeText(this, getResources().getString(R.string.cancelled), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success, the trimmer's result intent becomes the extras for MainActivity.
     */
    private void onEditResult(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                try {
                    openEditorActivity(result.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
            Toast.makeText(this, getResources().getString(R.string.cancelled), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadProjectsAsync() {
        loadProjects();
    }

    /**
     * Skipped on small screens, which leaves both the overlay and the list untouched. Otherwise up
     * to 40 videos are read through the content resolver. The adapter is created on the first
     * non-empty load, and later loads replace its items with setItems.
     */
    private void loadVideos() {
        if ((getResources().getConfiguration().screenLayout & 0xf) == Configuration.SCREENLAYOUT_SIZE_SMALL)
            return;
        readingFileBound.post(this::showReadingFileBound);
        final ArrayList<VideoItem> videoList = VideoLoader.loadVideos(getContentResolver(), this, 40);
        if (videoList.isEmpty()) {
            runOnUiThread(this::showNoVideoText);
            readingFileBound.post(this::hideVideoReadingBoundLater);
            listsLoaded = true;
            return;
        }
        noVideoText.post(this::hideNoVideoText);
        if (videoAdapter == null) {
            videoAdapter = new VideoThumbnailAdapter(videoList, new VideoThumbnailAdapter.ThumbnailListener() {
                @Override
                public void onLoadThumbnail(final int position, final VideoItem video) {
                    // Same thumbnail handling as for projects, but keyed by the video URI; a
                    // failed load removes that video from the strip.
                    Glide.with(HomeActivity.this).asBitmap().load(video.getUri()).apply(new RequestOptions().override(100, 100)).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            video.setThumbnail(bitmap.copy(bitmap.getConfig(), true));
                            videoRecycler.post(() -> videoAdapter.notifyItemChanged(position));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            videoAdapter.removeItem(video, position);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }

                @Override
                public void onSelectionCleared() {
                    HomeActivity.this.runOnUiThread(() -> {
                        openVideoButton.setVisibility(View.GONE);
                        videoNameText.setVisibility(View.GONE);
                        videoLabelText.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onThumbnailBound(int position, final VideoItem video, boolean scroll) {
                    HomeActivity.this.runOnUiThread(() -> {
                        openVideoButton.setVisibility(View.VISIBLE);
                        videoNameText.setText(video.getName());
                        videoNameText.setVisibility(View.VISIBLE);
                        videoLabelText.setVisibility(View.VISIBLE);
                    });
                }
            });
            runOnUiThread(this::setupVideoRecycler);
        } else
            videoAdapter.setItems(videoList);
        videoRecycler.post(this::refreshVideoAdapter);
        readingFileBound.post(this::hideVideoReadingBound);
    }

    private void showDonateDialog() {
        startPurchaseFlow();
    }

    // Long projects open only for unlocked users
    private void openProjectAsync(final Project project) {
        final String projectPath = project.getSourceId();
        final File projectFile = new File(projectPath);
        if (!projectFile.exists()) {
            setActionsEnabled(true);
            return;
        }
        Runnable open;
        // 70000 ms is 70 s. A 90 s project shows the size toast unless the master unlock is
        // present and adsAllowed is still true. Once onSubscriptionEnded sets adsAllowed to false,
        // long projects are refused even for unlocked users. Shorter projects always open.
        if ((project.getDurationMs() > 70000) && (!AvatarUnlocks.isMasterUnlocked(getApplicationContext()) || !adsAllowed)) {
            open = this::showVideoTooLargeToast;
        } else {
            final File projectFolder = projectFile.getParentFile();
            if (projectFolder == null) {
                setActionsEnabled(true);
                return;
            }
            // The project's folder, with a trailing separator, is set as the current project path
            // before the editor starts.
            FileUtils.initProjectPath(projectFolder.getAbsolutePath() + File.separator);
            final Intent videoEditor = new Intent(this, MainActivity.class);
            videoEditor.putExtra("is_template", true);
            if (project.getThumbnail() != null)
                videoEditor.putExtra("ratio_w", (float) project.getThumbnail().getWidth() / project.getThumbnail().getHeight());
            videoEditor.setData(Uri.fromFile(projectFile));
            open = () -> startIntent(videoEditor);
        }
        runOnUiThread(open);
        setActionsEnabled(true);
    }

    private void showVideoTooLargeToast() {
        Toast.makeText(getApplicationContext(), DonateActivity.getLookupString(456456), Toast.LENGTH_LONG).show();
    }

    /**
     * Any donate or subscription dialog is closed together with the activity so that its window
     * does not outlive it, and the exit uses the app's fade animations.
     */
    @Override
    public void finish() {
        super.finish();
        if (purchaseVerifier != null)
            purchaseVerifier.hideDialog();
        if (subscriptionFlow != null)
            subscriptionFlow.dismiss();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Back is refused while the rating dialog or the subscription dialog is visible, and it closes
     * an open donate dialog instead of finishing. Only the finishing branch turns actions back on;
     * the other branches leave them off until canProceed's 3 s unlock.
     */
    @Override
    public void onBackPressed() {
        if (!canProceed())
            return;
        setActionsEnabled(false);
        if (rateDialogBound.getVisibility() == View.VISIBLE) {
            return;
        } else if (subscriptionFlow != null && subscriptionFlow.isShowing()) {
            return;
        } else if ((purchaseVerifier != null) && purchaseVerifier.hideDialog()) {
        } else {
            finish();
            setActionsEnabled(true);
        }
    }

    /**
     * Releases the old dialog's billing client before a new DonateDialog is created, so each
     * donate tap leaves one live client. The callback below reports messages, verifies purchases
     * and applies unlocks.
     */
    private void startPurchaseFlow() {
        if (purchaseVerifier != null)
            purchaseVerifier.releaseBillingClient();
        purchaseVerifier = new DonateDialog(this, new DonateDialog.DonateCallback() {
            @Override
            public Activity getActivity() {
                return HomeActivity.this;
            }

            @Override
            public void showMessage(String errorMessage) {
                HomeActivity.this.runOnUiThread(() -> showToast(errorMessage));
            }

            @Override
            public boolean applyPurchase(Purchase purchase, int id) {
                // The unlock is stored only when raltaLio accepts the purchase's JSON and
                // signature, and the UI then shows either the premium state or a not-verified
                // toast.
                boolean valid = HomeActivity.this.raltaLio(purchase.getOriginalJson().getBytes(), purchase.getSignature(), id);
                if (valid)
                    AvatarUnlocks.unlockAvatar(id, HomeActivity.this.getApplicationContext());
                HomeActivity.this.runOnUiThread(!valid ? () -> showPurchaseNotVerifiedToast() : () -> refreshPremium());
                return valid;
            }

            @Override
            public void onItemAlreadyOwned() {
            }

            private void refreshPremium() {
                checkPremiumStatus();
            }

            private void showPurchaseNotVerifiedToast() {
                Toast.makeText(getApplicationContext(), "Purchase Not Verified", Toast.LENGTH_LONG).show();
            }

            private void showToast(String message) {
                if (verificationToast == null)
                    verificationToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                verificationToast.setText(message);
                verificationToast.show();
            }
        });
        purchaseVerifier.showDialog();
    }

    /**
     * Runs on the failing worker thread. Only the exception message is written, under the
     * error_log_home_page tag, and a null or empty message writes nothing.
     */
    private void logUncaughtException(Thread t, final Throwable e) {
        if (e.getMessage() != null && !e.getMessage().isEmpty())
            FileUtils.writeLogFile(getApplicationContext(), "error_log_home_page", e.getMessage());
    }

    /**
     * Walks up from v, turning off child clipping on v and on each ViewGroup ancestor. The walk
     * stops at the first parent that is not a View, such as the view root above the decor view. A
     * detached view, one with no parent, is left unchanged, even if it is a ViewGroup.
     */
    public void disableClipOnParents(View v) {
        if (v.getParent() == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }
        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }

    private void showPremiumUi() {
        findViewById(R.id.become_premium_user_txt).setVisibility(View.GONE);
        findViewById(R.id.you_are_premium_user_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.reserved_ads_home_act).setVisibility(View.GONE);
        removeBannerAd();
    }

    /**
     * Records the removal as the pending request. Before homeShown it only records it and returns,
     * and onTransitionEnd replays it. After that it empties and hides the reserved ad container.
     */
    private void removeBannerAd() {
        adRequestPending = true;
        adsRequested = false;
        if (!homeShown) {
            return;
        }
        if (bannerAd != null)
            bannerAd.setVisibility(View.GONE);
        final ConstraintLayout reservedView = findViewById(R.id.reserved_ads_home_act);
        reservedView.removeAllViews();
        reservedView.setVisibility(View.GONE);
        bannerAd = null;
    }

    /**
     * Shows the become-premium text and the reserved container, then asks for a banner, which
     * loadBannerAd may defer or skip.
     */
    private void showFreeUserState() {
        findViewById(R.id.become_premium_user_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.you_are_premium_user_txt).setVisibility(View.GONE);
        findViewById(R.id.reserved_ads_home_act).setVisibility(View.VISIBLE);
        loadBannerAd();
    }

    /**
     * Callable from worker threads: the ad views are always removed on the UI thread. Unlike
     * removeBannerAd, this path leaves the pending flags and the container's visibility unchanged.
     */
    private void hideAdsOnUi() {
        runOnUiThread(this::removeAdViews);
    }

    private void showSubscriptionDialog(boolean autoRenewing) {
        runOnUiThread(() -> showSubscriptionFlow(autoRenewing));
    }

    /**
     * Records the request and defers it until homeShown. An existing bannerAd is never duplicated.
     * For premium users the container is made visible but left empty.
     */
    private void loadBannerAd() {
        adRequestPending = true;
        adsRequested = true;
        if (!homeShown) {
            return;
        }
        if (bannerAd != null)
            return;
        final ConstraintLayout reservedView = findViewById(R.id.reserved_ads_home_act);
        if (!premiumUser) {
            bannerAd = new AdView(this);
            bannerAd.setAdSize(AdSize.BANNER);
            bannerAd.setAdListener(new AdListener() {
                // Opening an ad records a launch with true, on a worker thread because preferences
                // are read and written. It then re-reads the premium flag and removes the ads if
                // that flag is now set.
                @Override
                public void onAdOpened() {
                    new Thread(() -> {
                        final SharedPreferences prefs = MainActivity.getSecondaryPreferences(HomeActivity.this.getApplicationContext());
                        UsageLimiter.recordLaunch(prefs, true);
                        HomeActivity.this.premiumUser = prefs.getBoolean("bwyswe", false);
                        if (HomeActivity.this.premiumUser)
                            HomeActivity.this.hideAdsOnUi();
                    }).start();
                    super.onAdOpened();
                }
            });
            bannerAd.setAdUnitId(DonateActivity.getLookupString(456496));
            reservedView.addView(bannerAd);
            final AdRequest bannerRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(bannerRequest);
        }
        reservedView.setVisibility(View.VISIBLE);
    }

    private void removeAdViews() {
        if (bannerAd != null)
            bannerAd.setVisibility(View.GONE);
        final ConstraintLayout reservedView = findViewById(R.id.reserved_ads_home_act);
        reservedView.removeAllViews();
        bannerAd = null;
    }

    /**
     * The premium UI requires both the master unlock and adsAllowed; once a subscription has
     * ended, this does nothing.
     */
    private void checkPremiumStatus() {
        if (AvatarUnlocks.isMasterUnlocked(this.getApplicationContext()) && adsAllowed)
            runOnUiThread(this::showPremiumUi);
    }

    /**
     * Ends any earlier connection before creating a new PurchaseManager, so onRetry can call this
     * repeatedly. The listener moves all view changes onto the UI thread.
     */
    private void setupBilling() {
        if (billingManager != null)
            billingManager.endConnection();
        billingManager = new PurchaseManager(this.getApplicationContext());
        billingManager.setListener(new PurchaseManager.Listener() {
            @Override
            public void onPurchasesQueried() {
                runOnUiThread(this::hideProgressBar);
                if (AvatarUnlocks.isMasterUnlocked(HomeActivity.this.getApplication()))
                    HomeActivity.this.showSubscriptionDialog(true);
                else
                    showFreeUserStateOnUi();
            }

            private void showFreeUserStateOnUi() {
                runOnUiThread(HomeActivity.this::showFreeUserState);
            }

            // The unlock check runs before resetUnlocks, so a user who was unlocked still sees the
            // subscription dialog while the stored unlocks are cleared.
            @Override
            public void onPurchaseMissing(boolean renewing) {
                runOnUiThread(this::hideProgress);
                if (AvatarUnlocks.isMasterUnlocked(HomeActivity.this.getApplication()))
                    HomeActivity.this.showSubscriptionDialog(false);
                else
                    showFreeUserStateOnUi();
                AvatarUnlocks.resetUnlocks(HomeActivity.this.getApplicationContext());
            }

            @Override
            public void onPurchaseConfirmed(boolean renewing) {
                // A confirmed purchase stores unlock id 1, then hides the progress bar, shows a
                // notice and applies the premium UI.
                AvatarUnlocks.unlockAvatar(1, HomeActivity.this.getApplicationContext());
                runOnUiThread(this::onPurchaseSuccess);
            }

            private void hideProgress() {
                progressBarBound.setVisibility(View.GONE);
            }

            private void onPurchaseSuccess() {
                progressBarBound.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), DonateActivity.getLookupString(1220), Toast.LENGTH_LONG).show();
                checkPremiumStatus();
            }

            private void hideProgressBar() {
                progressBarBound.setVisibility(View.GONE);
            }

            @Override
            public boolean verifyPurchase(Purchase purchase, int id) {
                return HomeActivity.this.raltaLio(purchase.getOriginalJson().getBytes(), purchase.getSignature(), id);
            }
        });
    }

    /**
     * Holds the last subscription dialog so that onBackPressed, finish and onDestroy can check it
     * or dismiss it.
     */
    private SubscriptionDialog subscriptionFlow;

    private void showSubscriptionFlow(boolean autoRenewing) {
        // A new dialog is built on each call, in its auto-renewing or non-renewing form, and
        // stored before it is shown.
        subscriptionFlow = new SubscriptionDialog(this, subscriptionListener, autoRenewing);
        if (subscriptionFlow.isShowing()) {
            Toast.makeText(this, DonateActivity.getLookupString(1233), Toast.LENGTH_LONG).show();
        } else {
            subscriptionFlow.show();
        }
    }

    /**
     * Every exit from the subscription dialog except retry ends the billing connection and clears
     * the app data files. Manage and cancel also reset the stored unlocks, and each exit ends in
     * the free-user UI.
     */
    private SubscriptionDialog.Listener subscriptionListener = new SubscriptionDialog.Listener() {
        @Override
        public void onManageSubscription() {
            if (FileUtils.isPackageInstalled(HomeActivity.this, "com.android.vending")) {
                final Intent playStore = new Intent(Intent.ACTION_VIEW);
                playStore.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                playStore.setPackage("com.android.vending");
                startActivity(playStore);
            }
            if (HomeActivity.this.billingManager != null)
                HomeActivity.this.billingManager.endConnection();
            FileUtils.clearAppDataFiles();
            AvatarUnlocks.resetUnlocks(HomeActivity.this.getApplicationContext());
            runOnUiThread(this::showFreeUserStateOnUi);
        }

        private void showFreeUserStateOnUi() {
            runOnUiThread(HomeActivity.this::showFreeUserState);
        }

        @Override
        public void onRetry() {
            // Shows the progress bar, then reconnects billing; its callbacks hide the bar again.
            runOnUiThread(this::showProgressBar);
            HomeActivity.this.setupBilling();
        }

        private void showProgressBar() {
            progressBarBound.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancelled() {
            runOnUiThread(this::hideProgressBar);
            if (billingManager != null)
                billingManager.endConnection();
            FileUtils.clearAppDataFiles();
            AvatarUnlocks.resetUnlocks(HomeActivity.this.getApplicationContext());
            runOnUiThread(this::showFreeUserStateOnUi);
        }

        private void hideProgressBar() {
            progressBarBound.setVisibility(View.GONE);
        }

        @Override
        public void onSubscriptionEnded() {
            // Clearing adsAllowed makes checkPremiumStatus skip the premium UI and makes
            // openProjectAsync refuse long projects, even while unlocks are stored.
            adsAllowed = false;
            runOnUiThread(this::hideProgressAndRefresh);
            if (billingManager != null)
                billingManager.endConnection();
            FileUtils.clearAppDataFiles();
        }

        private void hideProgressAndRefresh() {
            progressBarBound.setVisibility(View.GONE);
            showFreeUserStateOnUi();
        }
    };


    // Counts one launch per process and asks for a rating on the second counted launch
    static boolean shouldShowRatePrompt(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        final boolean installed = prefs.getBoolean(PREF_KEY_FLAG, false);
        int launchCount = prefs.getInt(PREF_KEY_LAUNCH_COUNT, 0);
        // Dismissed states return before the count is touched, so launchNotCounted stays true and
        // the count stays frozen.
        if (prefs.getInt(PREF_KEY_RATE_STATE, 0) == 12351 || prefs.getInt(PREF_KEY_RATE_STATE, 0) == 763491)
            return false;
        boolean prompt = false;
        if (launchNotCounted) {
            launchCount++;
            launchNotCounted = false;
        }
        // Example, with the PREF_KEY_FLAG boolean true and a fresh count of 0: the first counted
        // launch stores 1 with no prompt. The second reaches 2, prompts and stores 3. Launches
        // then store 4 to 7, the next wraps to 0, and two more launches reach 2, which prompts
        // again unless a dismissed state was saved.
        if (installed && launchCount == 2) {
            prompt = true;
            launchCount = 3;
        }
        // Counts above MAX_LAUNCH_COUNT are stored as 0, which restarts the cycle. The count still
        // advances when the PREF_KEY_FLAG boolean is false, but no prompt is shown then.
        editor.putInt(PREF_KEY_LAUNCH_COUNT, launchCount <= MAX_LAUNCH_COUNT ? launchCount : 0).apply();
        editor.commit();
        return prompt;
    }

    /**
     * Applies the same two-value test as the early return in shouldShowRatePrompt, without
     * changing any count.
     */
    static boolean isRatePromptDismissed(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(PREF_KEY_RATE_STATE, 0) == 12351 || prefs.getInt(PREF_KEY_RATE_STATE, 0) == 763491;
    }

    /**
     * Every rating preference read and write in this class goes through this private preferences
     * file.
     */
    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Runs again on every layout pass, so the clip follows size changes. The rectangle starts at
     * the view's top-left corner, keeps its width and is twice its height. Example: a 300 by 120
     * view may draw down to 240 pixels, but not above its top or past its sides.
     */
    private void clipViewToBounds(View v) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            final int width = v.getWidth();
            final int height = v.getHeight();
            final int[] location = new int[2];
            v.getLocationInWindow(location);
            v.setClipBounds(new Rect(0, 0, width, height * 2));
        });
    }
}
