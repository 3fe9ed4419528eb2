/*
 * Robolectric tests of the app's launch, with native graphics so the screen can be drawn to a PNG.
 * The first test starts the splash with the package's launch intent and waits for it to finish. It
 * checks the typed name and that HomeActivity is started exactly once. It then compares the home
 * page's live constraints with those in the home_page layout. The second test swaps GStreamer's
 * init for a latch-gated shadow to show that the splash waits for the media library and stays,
 * with a toast, when init throws.
 */
package com.valrovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.freedesktop.gstreamer.GStreamer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

// The start, as a user sees it: the README's start command runs this test, which also prints the home screen's
// texts and saves it as target/home-screen.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashTypesItsNameAndHomeComesInWithItsLayout() throws Exception {
        // Passing the launcher intent gives the splash the same intent it would get from the
        // device's launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valrovik.app");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash's text and next activity are checked only once it has finished itself.
        Run.until(splash::isFinishing);
        assertEquals("MoodMark", ((TextView) splash.findViewById(R.id.name_dr_plague)).getText().toString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // getNextStartedActivity consumes the start already read, so a null after another 3000 ms
        // means home was not started again.
        Run.idle(3000);
        assertNull("Home is started once", shadowOf(splash).getNextStartedActivity());

        HomeActivity home = Run.home();
        ConstraintLayout homePage = home.findViewById(R.id.home_page);
        // The expected constraints come from parsing home_page afresh and the actual ones from the
        // live layout, so the loop catches any constraint changed at run time.
        ConstraintSet expected = new ConstraintSet();
        expected.clone(home, R.layout.home_page);
        // The trailing space is part of the expected text.
        assertEquals("MoodMark ", ((TextView) home.findViewById(R.id.name_application)).getText().toString());
        ConstraintSet actual = new ConstraintSet();
        actual.clone(homePage);
        // Only ids present in the layout file are compared, and only their top, bottom and height
        // settings; the resource entry name labels a failure.
        for (int id : expected.getKnownIds()) {
            ConstraintSet.Layout want = expected.getConstraint(id).layout, got = actual.getConstraint(id).layout;
            String name = home.getResources().getResourceEntryName(id);
            assertEquals(name, want.topToBottom, got.topToBottom);
            assertEquals(name, want.topToTop, got.topToTop);
            assertEquals(name, want.bottomToBottom, got.bottomToBottom);
            assertEquals(name, want.mHeight, got.mHeight);
        }

        View screen = home.getWindow().getDecorView();
        System.out.println("The home screen shows:");
        printTexts(screen);
        // Needs the window laid out, since createBitmap throws for a zero width or height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the test's working directory, and an existing directory is fine.
        new File("target").mkdirs();
        try (FileOutputStream png = new FileOutputStream("target/home-screen.png")) {
            // The quality value is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Saved target/home-screen.png");
    }

    // GStreamer's init as the test sets it: waits for the gate, then fails with the given error
    @Implements(value = GStreamer.class, isInAndroidSdk = false)
    public static class ShadowGStreamer {
        /**
         * Both are static, so a test using this shadow must set them before launching the splash.
         */
        static CountDownLatch gate;
        static Exception failure;

        @Implementation
        protected static void init(Context context) throws Exception {
            // The test thread releases the gate only after checking that the splash is still open,
            // so this wait is what holds the move to home back.
            gate.await();
            if (failure != null)
                throw failure;
        }
    }

    @Test
    @Config(shadows = ShadowGStreamer.class)
    public void splashWaitsForTheMediaLibraryAndStaysOnItsFailure() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valrovik.app");
        // A fresh latch and no failure: the first launch waits, then succeeds.
        ShadowGStreamer.gate = new CountDownLatch(1);
        ShadowGStreamer.failure = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        View image = splash.findViewById(R.id.dr_plague_image);
        // Waits until the image shows, then one second more; the splash must still be open because
        // init is blocked.
        Run.until(() -> image.getVisibility() == View.VISIBLE);
        Run.idle(1000);
        assertFalse("the name is typed but the media library is not ready", splash.isFinishing());
        // Releasing the gate lets init return without an error.
        ShadowGStreamer.gate.countDown();
        Run.until(splash::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The latch is already at zero, so the second splash's init throws at once.
        ShadowGStreamer.failure = new Exception("no media library");
        splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Run.until(splash::isFinishing);
        // Extra time in which a late start of home would show up.
        Run.idle(3000);
        // The exception's message is expected as the toast text, unchanged.
        assertEquals("no media library", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Walks the tree depth first. A view that is not shown is skipped along with all its children,
     * and empty texts are left out.
     */
    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
