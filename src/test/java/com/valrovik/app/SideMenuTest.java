/*
 * Checks HomeActivity's side menu under Robolectric. It covers opening and closing by button and
 * by drag, what each menu entry starts, and the error-log panel that uploads logs to the URL
 * stored under "crash_report_url". Each test builds home through Run.home and stores it in the
 * field every helper reads. click and drag advance the looper 1200 ms so menu animations finish
 * before state is read. The upload tests point the app at a local server: either CrashReportServer
 * storing what it gets, or an HttpServer whose answers the test releases one by one.
 */
package com.valrovik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sun.net.httpserver.HttpServer;
import com.valrovik.app.animation.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;

import example.crashreports.CrashReportServer;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    HomeActivity home;

    @Test
    public void menuButtonAndDragsOpenAndCloseTheMenu() throws Exception {
        home = Run.home();
        // The fully open offset is 60% of the side menu's width.
        float open = home.sideMenu.getWidth() * 0.6f;
        click(R.id.menu_btn);
        // state gives panel offset, icon state and whether the items are shown; open means full
        // offset, the arrow icon and visible items.
        assertEquals(open + " ARROW true", state());
        click(R.id.menu_btn);
        assertEquals("0.0 BURGER false", state());
        // A move from x 10 to x 80 shifts the panel by the 70-pixel distance. The icon stays a
        // burger, but the items are already visible.
        touch(MotionEvent.ACTION_DOWN, 10, 5);
        touch(MotionEvent.ACTION_MOVE, 80, 5);
        assertEquals("70.0 BURGER true", state());
        touch(MotionEvent.ACTION_MOVE, 160, 5);
        // Released at 160, the panel settles fully open once the looper has run.
        touch(MotionEvent.ACTION_UP, 160, 5);
        Run.idle(1200);
        assertEquals(open + " ARROW true", state());
        // A drag from 250 back to 100 closes the menu.
        drag(250, 100, 5);
        assertEquals("0.0 BURGER false", state());
        Rect list = new Rect();
        home.findViewById(R.id.thumbnail_video_recycler).getGlobalVisibleRect(list);
        // A drag that starts on the thumbnail list leaves the menu closed.
        drag(list.left + 5, list.left + 150, list.centerY());
        assertEquals("0.0 BURGER false", state());
    }

    @Test
    public void menuItemsOpenTheirScreensLinksAndDialog() throws Exception {
        home = Run.home();
        // Clearing first makes next() return each click's own intent.
        shadowOf(home).clearNextStartedActivities();
        click(R.id.menu_btn);
        click(R.id.about_button);
        Intent about = next();
        assertEquals(InfoActivity.class.getName(), about.getComponent().getClassName());
        // The InfoActivity built from that intent shows the build's version name.
        TextView version = Robolectric.buildActivity(InfoActivity.class, about).setup().get().findViewById(R.id.txt_version);
        assertEquals(BuildConfig.VERSION_NAME, version.getText().toString());
        // Each of the three link entries opens an https page.
        for (int link : new int[]{R.id.developer_button, R.id.tutorial_button, R.id.privacy_policy_button}) {
            click(link);
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https", view.getData().getScheme());
        }
        click(R.id.share_button);
        assertEquals(home.getString(R.string.share_app), chosen().getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.feedback_button);
        assertEquals("mailto", chosen().getData().getScheme());
        click(R.id.rate_button);
        // Without the store package, rate starts nothing; once it is installed, rate targets it.
        assertNull(shadowOf(home).getNextStartedActivity());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(home.getPackageManager()).installPackage(store);
        click(R.id.rate_button);
        assertEquals("com.android.vending", next().getPackage());
        click(R.id.donate_btn);
        // Donate shows a bottom sheet dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    // a media store whose queries fail
    public static class BrokenMedia extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { throw new IllegalStateException("media store failed"); }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void loaderCrashIsLoggedShownInTheMenuAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(BrokenMedia.class, "media");
        File stored = Files.createTempDirectory("reports").toFile();
        // Port 0 takes any free port; received reports are stored in the temp directory.
        CrashReportServer server = new CrashReportServer(0, stored);
        setUrl(server.getUrl());
        home = Run.home();
        // Waits until the crash has been written to a non-empty log file.
        Run.until(() -> FileUtils.hasLogFiles() && FileUtils.getLogFiles()[0].length() > 0);
        click(R.id.menu_btn);
        assertTrue(home.findViewById(R.id.icon_notification_error).isShown());
        home.findViewById(R.id.error_log_send_button).performClick();
        View uploading = home.findViewById(R.id.parent_upload_error_logs);
        assertTrue(uploading.isShown());
        // Once the panel hides, the upload has ended and the server can stop.
        Run.until(() -> !uploading.isShown());
        server.stop();
        assertEquals(home.getString(R.string.all_the_error_logs_uploaded), text());
        assertFalse(FileUtils.hasLogFiles());
        // The stored report holds exactly the exception message.
        assertEquals("media store failed", Files.readString(stored.listFiles()[0].toPath()));
    }

    @Test
    public void uploadWithoutLogsOnCancelAndOnRefusal() throws Exception {
        // Each request is answered with the next status from the queue. take blocks, so the test
        // holds a request open until it adds a code.
        LinkedBlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.getRequestBody().readAllBytes();
            try {
                // -1 means the response has no body.
                x.sendResponseHeaders(answers.take(), -1);
            } catch (InterruptedException e) {
            }
            x.close();
        });
        server.start();
        setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        home = Run.home();
        // Before any log exists, sending only shows the no-logs toast.
        send(R.string.there_is_any_error_logs);
        FileUtils.writeLogFile(home, "a", "1");
        FileUtils.writeLogFile(home, "b", "2");
        click(R.id.error_log_send_button);
        // The first of the two uploads is now waiting on the queue.
        Run.until(() -> text().equals("Uploading 1/2 files"));
        // Cancel is pressed while that request is held; 200 then releases it.
        click(R.id.cancel_uploading);
        answers.add(200);
        Run.until(() -> "Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // One of the two logs is left after the cancel.
        assertEquals(1, FileUtils.getLogFiles().length);
        // A 400 answer makes the upload fail, and the log is kept.
        answers.add(400);
        send(R.string.failed_to_upload_the_erro_logs);
        assertEquals(1, FileUtils.getLogFiles().length);
        // Stops without waiting for open exchanges.
        server.stop(0);
    }

    void send(int toast) throws InterruptedException {
        click(R.id.error_log_send_button);
        // Waits until the latest toast reads that string resource.
        Run.until(() -> home.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    static void setUrl(String url) {
        // commit writes synchronously, so the URL is stored before home reads it.
        MainActivity.getCommonPreferences(RuntimeEnvironment.getApplication()).edit().putString("crash_report_url", url).commit();
    }

    String text() {
        return ((TextView) home.findViewById(R.id.txt_upload_error_logs)).getText().toString();
    }

    String state() {
        // Child 1 of sideMenu is the panel whose translationX moves; the string joins offset, icon
        // state and item visibility.
        return home.sideMenu.getChildAt(1).getTranslationX() + " " + ((MaterialMenuView) home.findViewById(R.id.menu_btn)).getIconState()
                + " " + home.findViewById(R.id.about_button).isShown();
    }

    void click(int id) {
        home.findViewById(id).performClick();
        Run.idle(1200);
    }

    Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    Intent chosen() {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    void touch(int action, float x, float y) {
        // Sent through the activity's dispatchTouchEvent, so its own touch handling sees the
        // event.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void drag(float from, float to, float y) {
        touch(MotionEvent.ACTION_DOWN, from, y);
        touch(MotionEvent.ACTION_MOVE, to, y);
        touch(MotionEvent.ACTION_UP, to, y);
        Run.idle(1200);
    }
}
