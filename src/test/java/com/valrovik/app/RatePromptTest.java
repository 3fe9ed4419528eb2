/*
 * Drives HomeActivity's rate prompt under Robolectric. The prompt is reached either through a real
 * return from ShareActivity or by writing the preferences ShareActivity leaves and then launching
 * home. Each dialog test taps like or dislike, then one follow-up button. It then checks the
 * intent that button started, if any, and whether isRatePromptDismissed reports the prompt closed
 * for good or only for now. The last test calls shouldShowRatePrompt directly, setting
 * HomeActivity.launchNotCounted before each call, to pin on which call the prompt is asked.
 */
package com.valrovik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the same store HomeActivity reads, so values written here decide whether home asks.
     */
    private final SharedPreferences prefs = HomeActivity.getPrefs(app);

    /**
     * Run.until fails with "timed out" if the like button never comes on screen.
     */
    private HomeActivity prompt() throws InterruptedException {
        HomeActivity home = Run.home();
        Run.until(() -> home.findViewById(R.id.did_like_btn).isShown());
        return home;
    }

    // Home launched as after a first share, as ShareActivity leaves the preferences
    private HomeActivity promptAfterShare() throws InterruptedException {
        // commit writes synchronously, so the values are in place before home is built.
        prefs.edit().putBoolean("byte", true).putInt("and", 1).putInt("else", 0).commit();
        return prompt();
    }

    private static void tap(HomeActivity home, int id) {
        View v = home.findViewById(id);
        // Clearing first makes a later getNextStartedActivity return only what this tap started,
        // or null if it started nothing.
        shadowOf(home).clearNextStartedActivities();
        // Fails if the view is hidden or has no click listener.
        assertTrue(v.isShown() && v.performClick());
        // 700 ms of looper time lets the dialog's transitions and posted work finish.
        Run.idle(700);
    }

    private void assertClosed(HomeActivity home, boolean forGood) {
        assertFalse(home.findViewById(R.id.bound_rate_dialog).isShown());
        assertEquals(forGood, HomeActivity.isRatePromptDismissed(app));
    }

    @Test
    public void afterTheFirstShareHomeAsksAndALikeRatesOnPlayStore() throws Exception {
        // The intent only needs a file URI; the file is never written here.
        Intent share = new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), "v.mp4")));
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // Going back to home from the share screen is the path that leaves the preferences for the
        // prompt.
        s.findViewById(R.id.btn_back_to_home_page).performClick();
        HomeActivity home = prompt();
        tap(home, R.id.did_like_btn);
        assertFalse(home.findViewById(R.id.did_not_like_btn).isShown());
        // Installing a package with the store's name makes the rate tap target it; the second test
        // leaves it out.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        tap(home, R.id.rate_it_now_btn);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.valrovik.app", rate.getDataString());
        assertClosed(home, true);
    }

    @Test
    public void backIsIgnoredNotNowAsksLaterAndWithoutPlayStoreRateOnlyCloses() throws Exception {
        HomeActivity home = promptAfterShare();
        // Back must not finish home while the prompt is up.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        tap(home, R.id.did_like_btn);
        tap(home, R.id.not_now_rating);
        assertClosed(home, false);
        assertEquals(0, prefs.getInt("else", -1));

        // Not now did not dismiss for good, so a new home asks again.
        home = promptAfterShare();
        tap(home, R.id.did_like_btn);
        tap(home, R.id.rate_it_now_btn);
        // Without the store package the rate tap starts nothing, yet still closes the prompt for
        // good.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertClosed(home, true);
    }

    @Test
    public void aDislikeClosesThePromptForGoodByEachFeedbackWay() throws Exception {
        // ways and sent pair by index; null means the not-now way starts no activity.
        int[] ways = {R.id.send_feed_back_via_email_btn, R.id.send_feed_back_via_our_site_btn, R.id.not_now_send_feed_back};
        String[] sent = {"mailto:support@moodmark.example", "https://moodmark.example/contact-us", null};
        for (int i = 0; i < 3; i++) {
            HomeActivity home = promptAfterShare();
            tap(home, R.id.did_not_like_btn);
            tap(home, ways[i]);
            Intent started = shadowOf(home).getNextStartedActivity();
            // A way that goes through a chooser is checked by the intent it wraps.
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction()))
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(sent[i], started == null ? null : started.getDataString());
            assertClosed(home, true);
        }
    }

    /**
     * Returns the 1-based index of the first call that asks, or -1 if 20 calls never ask.
     */
    private int launchesUntilAsked() {
        for (int i = 1; i <= 20; i++) {
            HomeActivity.launchNotCounted = true;
            if (HomeActivity.shouldShowRatePrompt(app))
                return i;
        }
        return -1;
    }

    @Test
    public void asksOnceAfterTheFirstShareAgainAfterNotNowAndNeverWhenClosedForGood() {
        assertEquals(-1, launchesUntilAsked());
        prefs.edit().putBoolean("byte", true).putInt("and", 1).commit();
        assertEquals(1, launchesUntilAsked());
        // The call straight after an ask says no.
        assertFalse(HomeActivity.shouldShowRatePrompt(app));
        assertEquals(7, launchesUntilAsked());
        // For each of two stored "else" values, resetting "and" to 1 still never asks, and the
        // prompt counts as dismissed.
        for (int state : new int[]{12351, 763491}) {
            prefs.edit().putInt("else", state).putInt("and", 1).commit();
            assertEquals(-1, launchesUntilAsked());
            assertTrue(HomeActivity.isRatePromptDismissed(app));
        }
    }
}
