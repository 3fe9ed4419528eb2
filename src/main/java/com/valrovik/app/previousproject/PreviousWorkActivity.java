/*
 * Lists saved projects in two pager tabs of DraftFragment, shows a details panel for the chosen
 * one, and either opens it in MainActivity or deletes it. Selection comes in through the
 * DraftSelectionListener callbacks, which set selectedProject, and the open and delete buttons act
 * on that field. A project longer than 70 seconds opens only when the master unlock flag and
 * AppState.verified are both set. A banner ad shows unless the master flag or the ad-free
 * preference is set; background threads re-check that preference and remove the ad through
 * runOnUiThread. AppState.verified survives recreation through the instance state bundle.
 */
package com.valrovik.app.previousproject;

import util.time.DurationFormatter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.valrovik.app.DonateActivity;
import com.valrovik.app.HomeActivity;
import com.valrovik.app.MainActivity;
import com.valrovik.app.R;
import com.valrovik.app.animation.AnimationHelper;
import com.valrovik.app.animation.FileUtils;
import com.valrovik.app.animation.UsageLimiter;
import com.valrovik.app.avatar.AvatarUnlocks;
import com.valrovik.app.cache.CacheHelper;
import com.valrovik.app.ui.Project;

import core.app.state.shared.AppState;

import androidx.annotation.NonNull;

import com.valrovik.app.player.FrameTimeUtils;

import java.io.File;

public class PreviousWorkActivity extends AppCompatActivity implements DraftAdapter.DraftSelectionListener {

    /**
     * Bundle key under which PreviousWorkPagerAdapter passes each fragment its in-progress flag.
     */
    public static final String FRAGMENT_ARG_KEY = "KIR";
    private ViewPager viewPager = null;
    private TabLayout tabLayout = null;
    private View openButton = null;
    private View deleteButton = null;
    private View projectDetailsView;
    /**
     * Set by onItemSelected, onVideoFound and onVideoMissing, and cleared by onSelectionCleared.
     * The open and delete actions do nothing while it is null.
     */
    private Project selectedProject = null;
    private PreviousWorkPagerAdapter pagerAdapter = null;
    private ConstraintLayout progressContainer = null;
    private View shapeView = null;
    private HorizontalScrollView scrollView = null;
    private AdView adView = null;
    /**
     * Mirrors the ad-free preference so that loadAds can skip building a banner. It is written
     * both on the UI thread and on the background threads started by onStart and the ad listener.
     */
    private boolean adFree = false;
    private final View.OnClickListener deleteClickListener = view -> {
        // delete selected item
        showDeleteConfirmation(view);
    };
    private final View.OnClickListener openClickListener = view -> {
        // open selected item
        openSelectedProject(view);
    };

    //****************************** Thread Interaction Utilities *************

    private void removeAdsAsync() {
        // These wrappers exist because some callers run off the UI thread, such as
        // checkAdFreeStatus and the ad listener.
        runOnUiThread(()->removeAdsView());
    }

    private void clearAdViewsAsync() {
        runOnUiThread(()->clearAdViews());
    }

    private void hideProjectDetailsAsync() {
        runOnUiThread(()->hideProjectDetails());
    }

    /**
     * Needs setContentView to have run first. onResume calls it again if any key reference is
     * still null.
     */
    private void bindViews() {

        viewPager = findViewById(R.id.view_pager_previous_work);
        tabLayout = findViewById(R.id.tab_layout);
        openButton = findViewById(R.id.btn_open_project);
        deleteButton = findViewById(R.id.btn_delete_project);
        progressContainer = findViewById(R.id.bound_progress_bar_main);
        scrollView = findViewById(R.id.back_ground_previous_work);
        shapeView = findViewById(R.id.bound_shape_previous);
        projectDetailsView = findViewById(R.id.include_selected_project);
    }

    private void fillProjectDetails(Project item) {

        findViewById(R.id.dialog_project).setClipToOutline(true);
        TextView duration = findViewById(R.id.duration_video_txt_project);
        TextView title = findViewById(R.id.video_name_project);
        TextView mask = findViewById(R.id.count_mask_txt_project);
        TextView date = findViewById(R.id.last_modify_txt_project);
        ImageView imageView = findViewById(R.id.image_video_project);
        // The duration in milliseconds is narrowed to int before formatting, and the title is the
        // file name CacheHelper derives from the project's file path.
        duration.setText(DurationFormatter.format((int)item.getDurationMs()));
        title.setText(CacheHelper.getFileName(Uri.fromFile(new File(item.getFilePath())), getApplicationContext()));
        title.setSelected(true);
        date.setSelected(true);
        mask.setText(String.valueOf(item.getMaskCount()));
        date.setText(item.getLastModified());
        imageView.setImageBitmap(item.getThumbnail());

    }

    /**
     * Unlike clearAdViews, this also hides the ad container. Both reset adView to null, so a later
     * loadAds would build a fresh banner.
     */
    private void removeAdsView() {

        if (adView != null) adView.setVisibility(View.GONE);
        ConstraintLayout adLayout = findViewById(R.id.reserved_ads_previous_act);
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
        adView = null;
    }

    private void clearAdViews() {

        if (adView != null) adView.setVisibility(View.GONE);
        ConstraintLayout adLayout = findViewById(R.id.reserved_ads_previous_act);
        adLayout.removeAllViews();
        adView = null;
    }

    /**
     * Acts only while the panel is visible, so repeated calls neither replay the fade nor clear
     * the selection again.
     */
    private void hideProjectDetails() {
        if (projectDetailsView.getVisibility() == View.VISIBLE) {
            AnimationHelper.startAnimation(getApplicationContext(), projectDetailsView, R.anim.fade_out);
            projectDetailsView.setVisibility(View.GONE);
            ((DraftFragment) pagerAdapter.getCurrentFragment()).clearSelection(false,false);
        }
    }

    private void showDeleteConfirmation(View v) {

        // Confirming runs deleteSelectedProject; the negative button only dismisses the dialog.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getResources().getString(R.string.delete_template))
                .setMessage(getResources().getString(R.string.are_you_sure_from_deleting) + " \n" + getResources().getString(R.string.if_you_delete_this_project_its_not))
                .setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> deleteSelectedProject(dialog,which))
                .setNegativeButton(getResources().getString(R.string.no), null).setIcon(R.drawable.ic_delete).show();
    }

    /**
     * Order: show progress, check the project file exists, apply the length limit, resolve the
     * parent directory, register the project path, then start MainActivity. Each early exit hides
     * the progress again, the length check doing so through showSizeLimitWarning.
     */
    private void openSelectedProject(View v) {

        if (selectedProject != null) {

            setProgressVisibleAsync(true);

            progressContainer.setVisibility(View.VISIBLE);
            File projectFile = new File(selectedProject.getSourceId());
            if (projectFile.exists()) {

                // The limit is strict: a 70000 ms project still opens. A 75000 ms one needs both
                // the master flag and AppState.verified, or else a toast is shown and nothing
                // opens.
                if (selectedProject.getDurationMs() > 70000
                        && (!AvatarUnlocks.isMasterUnlocked(getApplicationContext()) || !AppState.verified)) {

                    runOnUiThread(()->showSizeLimitWarning());

                    return;
                }

                // getParentFile is null for a path with no parent directory, in which case nothing
                // can be opened.
                File projectDir = projectFile.getParentFile();
                if (projectDir == null) {
                    setProgressVisibleAsync(false);
                    return;
                }
                // Registers the project directory, with a trailing separator, before MainActivity
                // is started.
                FileUtils.initProjectPath(projectDir.getAbsolutePath() + File.separator);
                Intent intent = new Intent(PreviousWorkActivity.this, MainActivity.class);
                intent.putExtra("is_template", true);
                // Aspect ratio from the thumbnail, for example 1920 by 1080 gives about 1.78. The
                // extra is left out when there is no thumbnail.
                if (selectedProject.getThumbnail() != null)
                    intent.putExtra("ratio_w", (float) selectedProject.getThumbnail().getWidth() / (float) selectedProject.getThumbnail().getHeight());
                intent.setData(Uri.fromFile(projectFile));

                hideProjectDetailsAsync();

                startActivity(intent);
            } else {
                setProgressVisibleAsync(false);
            }
        }
    }

    /**
     * Removes the project file's whole parent directory, not just the file, and then drops the
     * item from the current fragment's list.
     */
    private void deleteSelectedProject(DialogInterface dialog, int which) {

        if (selectedProject != null) {
            File projectFile = new File(selectedProject.getSourceId());
            File dir = projectFile.getParentFile();
            if (dir != null) CacheHelper.deleteRecursive(dir);
            ((DraftFragment) pagerAdapter.getCurrentFragment()).deleteSelected();
            hideProjectDetailsAsync();
        }
    }

    /**
     * The toast text comes from DonateActivity.getLookupString with a fixed id. This also hides
     * the progress that openSelectedProject showed.
     */
    private void showSizeLimitWarning() {

        Toast.makeText(getApplicationContext(), DonateActivity.getLookupString(456456), Toast.LENGTH_LONG).show();
        setProgressVisibleAsync(false);
    }

    /**
     * Runs on a background thread from onStart. With the master flag set, it goes straight to
     * clearing ads. Otherwise, if adFree is already true it returns without clearing; if not, it
     * records a launch with false, re-reads the flag, and clears ads only if the flag is now set.
     */
    private void checkAdFreeStatus() {
        if (!AvatarUnlocks.isMasterUnlocked(getApplicationContext())) {
            if (adFree) {
                return;
            } else {
                SharedPreferences pref = MainActivity.getSecondaryPreferences(getApplicationContext());
                UsageLimiter.recordLaunch(pref, false);
                adFree = pref.getBoolean("bwyswe", false);
                if (!adFree) return;
            }
        }

        clearAdViewsAsync();
    }

    private void onCloseButtonClick(View v) {
        hideProjectDetailsAsync();
    }

    private void onDetailsClick(View v) {
        hideProjectDetailsAsync();
    }

    /**
     * Does nothing when a banner already exists. A banner is built only when the activity is not
     * ad-free, but the container is made visible either way.
     */
    private void loadAds() {

        if (adView != null)
            return;

        ConstraintLayout adLayout = findViewById(R.id.reserved_ads_previous_act);

        if (!adFree) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                // Records a launch with true and re-reads the ad-free flag, removing the banner
                // once the flag is set. onAdOpened runs it on a new thread.
                private void syncAdFreeStatus() {
                    SharedPreferences pref = MainActivity.getSecondaryPreferences(getApplicationContext());
                    UsageLimiter.recordLaunch(pref, true);
                    adFree = pref.getBoolean("bwyswe", false);
                    if (adFree)
                        clearAdViewsAsync();
                }

                @Override
                public void onAdOpened() {

                    new Thread(()->syncAdFreeStatus()).start();

                    super.onAdOpened();
                }

            });
            // The ad unit id comes from DonateActivity.getLookupString with a fixed id.
            adView.setAdUnitId(DonateActivity.getLookupString(456496));
            adLayout.addView(adView);
            com.google.android.gms.ads.AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used from the missing-video dialog. It deletes only the project file, not its directory, and
     * updates the list only if the delete succeeds.
     */
    private void deleteProjectFile(DialogInterface dialog, int which) {
        File projectFile = new File(selectedProject.getSourceId());
        if (projectFile.exists()) {
            if (projectFile.delete()) {
                ((DraftFragment) pagerAdapter.getCurrentFragment()).deleteSelected();
            }
        }
    }

    private void showProjectDetails() {
        if (projectDetailsView.getVisibility() == View.GONE) {
            AnimationHelper.startAnimation(getApplicationContext(), projectDetailsView, R.anim.fade_in);
            projectDetailsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Touches the view directly, so it must run on the UI thread; setProgressVisibleAsync is the
     * wrapper for other callers.
     */
    private void setProgressVisible(boolean progressState) {
        progressContainer.setVisibility(progressState ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the primary fragment to refresh its empty-list state.
     */
    private void refreshProjectList() {
        ((DraftFragment) pagerAdapter.getCurrentFragment()).updateEmptyState();
    }

    private void setupPager() {

        pagerAdapter = new PreviousWorkPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Maps pager scroll to background scroll as (shape width − pager width) / (pager width
            // × page count). Example: a pager 1000 px wide, a shape 1500 px wide and 2 pages give
            // 500 / 2000 = 0.25, so resting on page 1 scrolls the background to x = 1000 × 0.25 =
            // 250.
            private float scrollRatio() {
                return ((float) (shapeView.getWidth() - viewPager.getWidth()) / (float) (viewPager.getWidth() * viewPager.getAdapter().getCount()));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                float ratio = scrollRatio();

                int x = (int) (((viewPager.getWidth() * position) + positionOffsetPixels) * ratio);
                scrollView.scrollTo(x, 0);
            }

            // Whenever a page is selected, clears the selection in whichever fragment the adapter
            // currently reports as primary.
            @Override
            public void onPageSelected(int position) {
                // clear previous selection
                ((DraftFragment) pagerAdapter.getCurrentFragment()).clearSelection(true,true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }

        });
        openButton.setOnClickListener(openClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
        findViewById(R.id.btn_close_project).setOnClickListener((v)->onCloseButtonClick(v));
        projectDetailsView.setOnClickListener((v)->onDetailsClick(v));
    }

    private void loadAdsAsync() {
        runOnUiThread(()->loadAds());
    }

    private void showMissingVideoDialog() {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getResources().getString(R.string.warning))
                .setMessage(getResources().getString(R.string.sorry_the_video_of_this_project_deleted_or_moved) + "\n" + getResources().getString(R.string.you_can_not_use_this_project))
                .setNegativeButton(getResources().getString(R.string.ok), null)
                .setPositiveButton(getResources().getString(R.string.delete), (dialog, which) -> deleteProjectFile(dialog, which)).setIcon(R.drawable.ic_warning).show();
    }

    private void showDetailsAsync() {
        runOnUiThread(()->showProjectDetails());
    }

    /**
     * Posts to the progress view instead of calling runOnUiThread, and does nothing before
     * bindViews has set the view.
     */
    private void setProgressVisibleAsync(boolean visible) {
        if (progressContainer != null)
            progressContainer.post(()->setProgressVisible(visible));
    }

    private void refreshProjectListAsync() {
        runOnUiThread(()->refreshProjectList());
    }

    /**
     * The project stays selected so that the dialog's delete button can remove its file.
     */
    @Override
    public void onVideoMissing(Project item) {
        selectedProject = item;
        showMissingVideoDialog();
    }

    //************************************* Draft Selection Interactions **********************

    @Override
    public void onSelectionCleared() {
        selectedProject = null;
        hideProjectDetailsAsync();
    }

    @Override
    public void onItemSelected(Project item) {
        selectedProject = item;
    }

    /**
     * Fills and shows the details panel, then makes sure the open button is enabled.
     */
    @Override
    public void onVideoFound(Project item) {
        selectedProject = item;
        fillProjectDetails(item);
        showDetailsAsync();
        if(!openButton.isEnabled())
            openButton.setEnabled(true);
    }

    /**
     * Order: layout, app directories, native library (a failure is only logged), restore
     * AppState.verified, bind views, build the pager, set HomeActivity's static reload flag, then
     * either remove ads or load them depending on the master flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.previous_work_page);

        FileUtils.createAppDirs(getApplicationContext());

        try {

            if (!FrameTimeUtils.isNativeLoaded())
                FrameTimeUtils.loadNative(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (savedInstanceState != null) {
            AppState.verified = savedInstanceState.getBoolean("cregian", false);
        }

        bindViews();
        setupPager();

        HomeActivity.projectsNeedReload = true;

        if (AvatarUnlocks.isMasterUnlocked(getApplicationContext())) {
            removeAdsAsync();
        } else {
            SharedPreferences pref = MainActivity.getSecondaryPreferences(getApplicationContext());
            // Read before loadAdsAsync so that loadAds already knows whether to build a banner.
            adFree = pref.getBoolean("bwyswe", false);
            loadAdsAsync();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Rebuilds views and pager if any reference is missing, and loads the native library again
        // in that case.
        if (viewPager == null ||
                tabLayout == null ||
                openButton == null ||
                deleteButton == null ||
                pagerAdapter == null ||
                progressContainer == null) {
            bindViews();
            setupPager();
            FrameTimeUtils.loadNative(getApplicationContext());
        }

        // Hides any progress left showing from opening a project when the user comes back.
        setProgressVisibleAsync(false);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // "cregian" holds AppState.verified and is read back in onCreate; "creatagian" is written
        // as true but is not read in this class.
        outState.putBoolean("cregian", AppState.verified);
        outState.putBoolean("creatagian", true);
    }

    @Override
    protected void onStart() {
        // The ad-free check runs on a new thread; any change to the UI is posted back through
        // clearAdViewsAsync.
        new Thread(()->checkAdFreeStatus()).start();
        super.onStart();
    }

}
