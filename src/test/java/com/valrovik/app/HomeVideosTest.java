/*
 * Robolectric tests of Home's video strip, run against the media store that Media registers for
 * the "media" authority. Each test seeds videos with Media.add and may grant read access to
 * external storage. It then builds Home through Run.home and waits until the thumbnails have
 * loaded before tapping them. Starts for result are caught on Home's shadow, and the next screen
 * is built from the captured intent. That screen's result is fed back to Home, so the hand-off
 * from trimmer to editor runs without a real task stack. In every test here, seeding happens
 * before start.
 */
package com.valrovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrovik.app.video.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeVideosTest {
    /**
     * Set by start and null until then, so the view helpers below need start to have run first.
     */
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Registers a new Media provider for each test, and its onCreate replaces the shared
        // static in-memory database, so rows added by one test never reach the next.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private static void grant() {
        // Grants on the application's shadow; the last test shows that granting after Home is up
        // only takes effect once Home asks again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void start() throws InterruptedException {
        home = Run.home();
        // The recycler holding the video thumbnails; child i is item i only while the list is
        // unscrolled, as it stays throughout these tests.
        list = home.findViewById(R.id.thumbnail_video_recycler);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    // the shown duration of the i-th thumbnail: empty until its picture has loaded
    private String duration(int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.duration_video_thumbnail)).getText().toString();
    }

    private void tap(int i) {
        // Clicks the picture inside the row rather than the row itself, then gives queued work 100
        // ms so the selection, name and open button update before the next assertion.
        list.getChildAt(i).findViewById(R.id.thumbnail_video).performClick();
        Run.idle(100);
    }

    private static IntentForResult started(Activity from, Class<?> to) {
        // Pops the next start-for-result from the shadow's queue, so each call consumes one start;
        // the component check fails the test if a different screen was launched.
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(to.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    private static String shows(Activity a, int id) {
        // Reads the URI the VideoView was handed, as recorded by its shadow; nothing is played.
        return shadowOf((VideoView) a.findViewById(id)).getVideoURIString();
    }

    @Test
    public void thumbnailOpensTrimmerThenEditor() throws Exception {
        grant();
        // The URI is kept so it can be compared with what the trimmer and then the editor show.
        Uri video = Media.add(1, "walk.mp4", "video/mp4", 65000, false);
        start();
        Run.until(() -> list.getChildCount() == 1 && !duration(0).isEmpty());
        tap(0);
        assertEquals("walk.mp4", text(R.id.name_of_video));
        home.findViewById(R.id.open_video_btn).performClick();
        Intent trim = started(home, TrimmerActivity.class).intent;
        // The trimmer is created from the exact intent Home sent, so the test checks what Home
        // passed.
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        assertEquals(video.toString(), shows(trimmer, R.id.video_trimmer));
        trimmer.findViewById(R.id.btn_trim_done).performClick();
        // Hands the trimmer's result code and intent back to Home as if the trimmer had finished;
        // Home answers by starting the editor.
        shadowOf(home).receiveResult(trim, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        Intent edit = started(home, MainActivity.class).intent;
        // The default is true, so the assertion also fails if Home leaves the extra out.
        assertFalse(edit.getBooleanExtra("is_template", true));
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, edit).setup().get();
        assertEquals(video.toString(), shows(editor, R.id.video_editor));
    }

    @Test
    public void listsTheNewestFortyMp4sWithDurationsDropsBrokenThumbnailsAndTogglesSelection() throws Exception {
        grant(); // 42 is the newest but 3gp, 40's picture is broken, 1 falls past the 40
        // Durations are id × 61000 ms, that is id minutes plus id seconds: id 41 gives 2,501,000
        // ms, shown as 41:41. Only id 40 gets no picture file.
        for (int id = 1; id <= 41; id++)
            Media.add(id, id + ".mp4", "video/mp4", id * 61000, id == 40);
        // Newest by datetaken, since Media stores the id there, yet not an MP4, so it never
        // appears.
        Media.add(42, "42.3gp", "video/3gpp", 1000, false);
        start();
        // There are 41 MP4s, the newest forty are ids 2 to 41, and dropping broken id 40 leaves
        // 39. Waiting on duration(1) makes sure the second row, id 39, has its picture.
        Run.until(() -> home.videoAdapter != null && home.videoAdapter.getItemCount() == 39 && !duration(1).isEmpty());
        // Newest first: row 0 is id 41 and row 1 is id 39, because id 40 was removed when its
        // picture failed to open.
        assertEquals("41:41", duration(0));
        assertEquals("39:39", duration(1));
        tap(0);
        assertEquals("41.mp4", text(R.id.name_of_video));
        // A second tap on the selected thumbnail clears the selection, which hides both the name
        // and the open button.
        tap(0);
        assertEquals(View.GONE, home.findViewById(R.id.name_of_video).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.open_video_btn).getVisibility());
    }

    @Test
    public void aDroppedThumbnailKeepsTheSelectionOnTheVideoPicked() throws Exception {
        grant();
        Media.add(1, "1.mp4", "video/mp4", 1000, false);
        Uri picked = Media.add(2, "2.mp4", "video/mp4", 1000, false);
        Media.add(3, "3.mp4", "video/mp4", 1000, false);
        start();
        Run.until(() -> list.getChildCount() == 3 && !duration(2).isEmpty());
        tap(0);
        // Row 0 is id 3, the newest; the item is kept so that exact item can be removed later.
        VideoItem first = home.videoAdapter.getSelectedItem();
        // Moves the selection to row 1, the video held in picked.
        tap(1);
        home.videoAdapter.removeItem(first, 0); // as when the first one's picture fails
        Run.idle(100);
        home.findViewById(R.id.open_video_btn).performClick();
        // The selection followed the item, not the position: after row 0 went away, the picked
        // video is still the one opened.
        assertEquals(picked, started(home, TrimmerActivity.class).intent.getData());
        // Removing the selected item itself leaves no selection and hides the open button.
        home.videoAdapter.removeItem(home.videoAdapter.getSelectedItem(), 0);
        assertNull(home.videoAdapter.getSelectedItem());
        assertEquals(View.GONE, home.findViewById(R.id.open_video_btn).getVisibility());
    }

    @Test
    public void noVideosThenAPickedVideoGoesToTheTrimmerWhoseBackCancels() throws Exception {
        grant();
        start();
        // With no rows, Home shows the empty-state view in place of the list.
        Run.until(() -> home.findViewById(R.id.there_is_no_any_video).getVisibility() == View.VISIBLE);
        // The cursor from Home's video query has been closed once the empty result was handled.
        assertTrue(Media.last.isClosed());
        home.findViewById(R.id.video_picker_btn).performClick();
        // No component is checked here, because the pick intent names an action and a type rather
        // than a class.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        Uri video = Uri.parse("content://media/external/video/media/7");
        // An OK result carrying the chosen URI; Home forwards that URI as the trimmer intent's
        // data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        Intent trim = started(home, TrimmerActivity.class).intent;
        assertEquals(video, trim.getData());
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        trimmer.onBackPressed();
        // The trimmer's result code after back is passed with no result intent, and Home reports
        // it with a toast.
        shadowOf(home).receiveResult(trim, shadowOf(trimmer).getResultCode(), null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionTheBoundAsksAgainAndLoadsOnceGranted() throws Exception {
        // The video is seeded but no permission is granted, so Home must not list it yet.
        Media.add(1, "a.mp4", "video/mp4", 1000, false);
        start();
        View bound = home.findViewById(R.id.need_permission_bound);
        assertEquals(View.VISIBLE, bound.getVisibility());
        // This is the request Home made on start; the click below must produce a new request
        // object, which shows the bound asks again.
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        bound.performClick();
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(View.VISIBLE, bound.getVisibility());
        // Still ungranted after asking again, so nothing is listed.
        assertEquals(0, list.getChildCount());
        grant();
        bound.performClick();
        // After granting, a click on the bound hides it and loads the single video with its
        // picture.
        Run.until(() -> bound.getVisibility() == View.GONE && list.getChildCount() == 1 && !duration(0).isEmpty());
    }
}
