package com.valrovik.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

// Runs the app's clock for the tests
public final class Run {

    // runs the main looper's clock, letting the app's threads post to it, until the condition holds
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 600 steps of 50 ms advance 30 s of looper time; the short sleeps let the app's own
        // threads post their results.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
        // a slow machine: give the app's threads real time, running only what is due
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // idle() runs only what is due without moving the clock, for at most about 10 s of
            // real time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Home started by the splash, once its name is typed and its home layout has come in
    public static HomeActivity home() throws InterruptedException {
        return home(Robolectric.buildActivity(HomeActivity.class, new Intent()));
    }

    public static HomeActivity home(ActivityController<HomeActivity> screen) throws InterruptedException {
        // setup runs create, start and resume.
        HomeActivity home = screen.setup().get();
        View homePage = home.findViewById(R.id.home_page);
        View videos = home.findViewById(R.id.bound_videos);
        // The layout is settled once the videos block ends inside the home page's height.
        until(() -> homePage.getVisibility() == View.VISIBLE && videos.getBottom() < homePage.getHeight());
        // A further 1.5 s of looper time runs what Home still has posted.
        idle(1500);
        return home;
    }
}
