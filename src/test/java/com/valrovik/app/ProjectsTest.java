/*
 * Each test writes project folders to disk with project, then drives Home and the previous-work
 * screen through Robolectric. It checks what they list, select, open and delete. A project file
 * names a PNG picture and carries the finished flag and a mask count, while the duration is
 * registered with the metadata shadow. Home is built once per test instance through homeScreen, so
 * workFromHome can pause and stop it around the previous-work screen. The delete test can then
 * restart that same Home. Waits go through loaded and started, which poll until a list is bound or
 * an activity has been launched.
 */
package com.valrovik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrovik.app.animation.FileUtils;
import com.valrovik.app.previousproject.PreviousWorkActivity;
import com.valrovik.app.projects.ProjectAdapter;
import com.valrovik.app.ui.Project;
import com.valrovik.app.ui.ProjectParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

// Home's recent projects and the previous-work screen
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Last-modified clock: each project call adds 60000 ms before stamping, so the first project
     * gets 1_600_000_060_000 and later ones sort as newer.
     */
    long time = 1_600_000_000_000L;

    // a project folder whose project file names a video (a PNG, as Glide decodes it here) of the given length
    File project(String name, boolean finished, long ms, boolean video) throws Exception {
        // Makes sure the app's data folders exist before a project folder is created under them.
        FileUtils.createAppDirs(app);
        File v = new File(app.getFilesDir(), name + ".png"), f = new File(FileUtils.getAppDataPath(), "projects/" + name);
        if (video)
            try (FileOutputStream out = new FileOutputStream(v)) {
                // 200×100 pixels: width over height is 2, the ratio_w that assertOpens expects
                // when the project opens.
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        // Registered even when no picture is written, so duration lookups still answer for
        // picture-less projects.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(v)), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        f.mkdirs();
        f = new File(f, ProjectParser.PROJECT_FILE);
        // Three key=value lines: the picture path, the finished flag and a mask count of 3, which
        // the previous-work card shows.
        Files.write(f.toPath(), ("video=" + v + "\nfinished=" + finished + "\nmasks=3").getBytes());
        // Pre-increment: the clock moves first, then this file is stamped.
        f.setLastModified(time += 60000);
        return f;
    }

    static RecyclerView loaded(RecyclerView list, int count) throws InterruptedException {
        // Ready means the adapter holds count items, count rows are laid out and the last row's
        // loading panel is gone, taken as the sign that the rows have finished loading.
        Run.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count
                && list.getChildAt(count - 1).findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        return list;
    }

    static void tap(RecyclerView list, int i) {
        list.getChildAt(i).findViewById(R.id.thumbnail_video).performClick();
        Run.idle(100);
    }

    static Intent started(Activity a) throws InterruptedException {
        // Peeks first so the wait does not consume the intent, then pops it.
        Run.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Intent i, File project) {
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The default is false, so a missing extra fails this check.
        assertTrue(i.getBooleanExtra("is_template", false));
        assertEquals(2f, i.getFloatExtra("ratio_w", 0), 0.01);
        assertEquals(Uri.fromFile(project), i.getData());
    }

    /**
     * Shared by home, workFromHome and the delete test, so Home can be paused, stopped and later
     * restarted on the same instance.
     */
    final ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class, new Intent());

    HomeActivity home() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A static field keeps its value between tests in the same JVM, so it is set before each
        // Home is built.
        HomeActivity.projectsNeedReload = false;
        return Run.home(homeScreen);
    }

    // the previous-work screen as the user opens it: Home's projects button, once Home has shown its projects
    PreviousWorkActivity workFromHome(int shown) throws InterruptedException {
        HomeActivity home = home();
        // Waits for Home's project strip first, so the button is pressed after the projects are on
        // screen.
        loaded(home.findViewById(R.id.thumbnail_project_recycler), shown);
        home.findViewById(R.id.draft_btn).performClick();
        // Pauses Home, creates the new screen, then stops Home: the order Android follows when one
        // activity starts another.
        homeScreen.pause();
        PreviousWorkActivity work = Robolectric.buildActivity(PreviousWorkActivity.class, started(home)).setup().get();
        homeScreen.stop();
        return work;
    }

    @Test
    public void homeListsRecentProjectsOpensOneAndItsEditorSharesItsVideo() throws Exception {
        // By last-modified, c is newest, then b, then a. Home shows two rows, b then a, because c
        // has no picture.
        File draft = project("a", false, 5000, true);
        project("b", true, 5000, true);
        project("c", false, 5000, false);
        HomeActivity home = home();
        RecyclerView list = loaded(home.findViewById(R.id.thumbnail_project_recycler), 2);
        ProjectAdapter projects = (ProjectAdapter) list.getAdapter();
        tap(list, 0);
        Project first = projects.getSelectedProject();
        tap(list, 1);
        // The label follows the selection: row 1 is a, an unfinished project.
        assertEquals("Not Finished Projects", ((TextView) home.findViewById(R.id.type_of_project)).getText().toString());
        projects.removeItem(first, 0); // as when the first one's picture fails
        Run.idle(100);
        // The selection stayed on a after b's row was removed, so a is what opens.
        home.findViewById(R.id.open_project_btn).performClick();
        Intent edit = started(home);
        assertOpens(edit, draft);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, edit).setup().get();
        editor.findViewById(R.id.btn_share_editor).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The default is true, so the check fails if the extra is missing.
        assertFalse(share.getBooleanExtra("is_gif", true));
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Uri video = Uri.fromFile(new File(app.getFilesDir(), "a.png"));
        // The share screen plays the picture file named in the project.
        assertEquals(video.toString(), shadowOf((VideoView) screen.findViewById(R.id.video_loader)).getVideoURIString());
    }

    @Test
    public void homeOpensALongProjectOnlyWithTheUnlock() throws Exception {
        project("b", true, 71000, true);
        HomeActivity home = home();
        RecyclerView list = loaded(home.findViewById(R.id.thumbnail_project_recycler), 1);
        View open = home.findViewById(R.id.open_project_btn);
        tap(list, 0);
        // The second tap deselects and hides the open button; the third tap selects again.
        tap(list, 0);
        assertEquals(View.GONE, open.getVisibility());
        tap(list, 0);
        assertEquals("Finished Projects", ((TextView) home.findViewById(R.id.type_of_project)).getText().toString());
        open.performClick();
        // At 71000 ms, unlike the 5000 ms projects, Home refuses: it shows this lookup text as a
        // toast and starts nothing.
        Run.until(() -> DonateActivity.getLookupString(456456).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeWithoutProjectsSaysSoAndOpensThePreviousWork() throws Exception {
        HomeActivity home = home();
        // No project folders exist, so Home shows its empty-state view.
        Run.until(() -> home.findViewById(R.id.there_is_no_any_project).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.draft_btn).performClick();
        assertEquals(PreviousWorkActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void projectsButtonBeforeTheListsLoadReadsThemOffTheScreen() throws Exception {
        project("a", false, 5000, true);
        HomeActivity.projectsNeedReload = false;
        // Unlike home(), Home is built before the permission is granted, so the button below is
        // pressed before any list is loaded.
        HomeActivity home = Run.home(homeScreen);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView list = home.findViewById(R.id.thumbnail_project_recycler);
        home.findViewById(R.id.draft_btn).performClick();
        assertNull("the projects are read off the main thread", list.getAdapter());
        assertEquals(PreviousWorkActivity.class.getName(), started(home).getComponent().getClassName());
        // Home's own list still loads afterwards.
        loaded(list, 1);
    }

    PreviousWorkActivity work() {
        return Robolectric.buildActivity(PreviousWorkActivity.class).setup().get();
    }

    static RecyclerView tab(AppCompatActivity a, int i) {
        // Fragment i of the pager: 0 holds unfinished projects and 1 holds finished ones, matching
        // the tab labels checked below.
        return a.getSupportFragmentManager().getFragments().get(i).requireView().findViewById(R.id.draft_recycler);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void previousWorkListsTheTabsDropsBrokenPicturesAndOpensAProject() throws Exception {
        File draft = project("a", false, 5000, true);
        project("b", true, 5000, true);
        project("broken", false, 5000, false);
        // A directory at the picture path: the file exists but cannot be decoded, so both screens
        // leave broken out.
        new File(app.getFilesDir(), "broken.png").mkdir(); // there, but no picture can be read from it
        // Home shows a and b, not broken.
        PreviousWorkActivity work = workFromHome(2);
        TabLayout tabs = work.findViewById(R.id.tab_layout);
        assertEquals("Not Finished Projects", tabs.getTabAt(0).getText());
        assertEquals("Finished Projects", tabs.getTabAt(1).getText());
        // The finished tab holds b alone.
        loaded(tab(work, 1), 1);
        // The unfinished tab holds only a once broken is dropped; tapping it opens the card.
        tap(loaded(tab(work, 0), 1), 0);
        View card = work.findViewById(R.id.include_selected_project);
        assertEquals(View.VISIBLE, card.getVisibility());
        // 5000 ms formatted as minutes and seconds.
        assertEquals("00:05", text(work, R.id.duration_video_txt_project));
        assertEquals("a.png", text(work, R.id.video_name_project));
        assertEquals("3", text(work, R.id.count_mask_txt_project));
        // Formatted from the stamped last-modified time in the same pattern the card must show.
        assertEquals(DateFormat.format("yyyy-MM-dd HH:mm", draft.lastModified()).toString(), text(work, R.id.last_modify_txt_project));
        assertNotNull(((ImageView) work.findViewById(R.id.image_video_project)).getDrawable());
        work.findViewById(R.id.btn_open_project).performClick();
        assertOpens(started(work), draft);
    }

    @Test
    public void previousWorkOpensALongProjectOnlyWithTheUnlock() throws Exception {
        project("a", false, 71000, true);
        PreviousWorkActivity work = work();
        tap(loaded(tab(work, 0), 1), 0);
        work.findViewById(R.id.btn_open_project).performClick();
        Run.idle(100);
        // The same refusal as on Home: the lookup toast, the progress bar hidden again and no
        // screen started.
        assertEquals(DonateActivity.getLookupString(456456), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, work.findViewById(R.id.bound_progress_bar_main).getVisibility());
        assertNull(shadowOf(work).getNextStartedActivity());
    }

    @Test
    public void previousWorkKeepsItsTabWhenItComesBack() throws Exception {
        ActivityController<PreviousWorkActivity> screen = Robolectric.buildActivity(PreviousWorkActivity.class).setup();
        ((TabLayout) screen.get().findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        Run.idle(100);
        // A full cycle to the background and back; the pager must still be on tab 1 afterwards.
        screen.pause().stop().restart().start().resume();
        Run.idle(100);
        assertEquals(1, ((ViewPager) screen.get().findViewById(R.id.view_pager_previous_work)).getCurrentItem());
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Run.idle(100);
    }

    @Test
    public void previousWorkDeletesProjectsAndHomeFollows() throws Exception {
        // c is newer than a and has no picture file; Home lists only a, but the previous-work
        // screen lists both.
        File draft = project("a", false, 5000, true), lost = project("c", false, 5000, false);
        PreviousWorkActivity work = workFromHome(1);
        RecyclerView list = loaded(tab(work, 0), 2);
        View card = work.findViewById(R.id.include_selected_project);
        tap(list, 0);
        // Tapping the picture-less row opens no card but brings up a dialog, and confirming it
        // deletes c's project file.
        assertEquals(View.GONE, card.getVisibility());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(lost.exists());
        loaded(list, 1);
        tap(list, 0);
        work.findViewById(R.id.btn_delete_project).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Deleting from the card removes a's whole project folder, not just its file.
        assertFalse(draft.getParentFile().exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, card.getVisibility());
        // The empty-state view sits next to the list in the tab's layout.
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.there_is_no_any_project).getVisibility());
        work.finish();
        // Home comes back through restart and resume, as after the previous-work screen finishes,
        // and must reload to show no projects.
        HomeActivity home = homeScreen.restart().resume().get();
        RecyclerView projects = home.findViewById(R.id.thumbnail_project_recycler);
        Run.until(() -> home.findViewById(R.id.there_is_no_any_project).getVisibility() == View.VISIBLE && projects.getChildCount() == 0);
    }

    @Test
    public void previousWorkClosesTheCardAndChangingTabsClearsTheSelection() throws Exception {
        project("a", false, 5000, true);
        PreviousWorkActivity work = work();
        RecyclerView list = loaded(tab(work, 0), 1);
        View card = work.findViewById(R.id.include_selected_project);
        tap(list, 0);
        work.findViewById(R.id.btn_close_project).performClick();
        Run.idle(100);
        assertEquals(View.GONE, card.getVisibility());
        tap(list, 0);
        assertEquals(View.VISIBLE, card.getVisibility());
        TabLayout tabs = work.findViewById(R.id.tab_layout);
        // After the tab change, the test waits for the pager to move and then checks that the card
        // has closed.
        tabs.getTabAt(1).view.performClick();
        HorizontalScrollView back = work.findViewById(R.id.back_ground_previous_work);
        View shape = work.findViewById(R.id.bound_shape_previous);
        // Robolectric draws no frames; drawing them runs the pager's scroll
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Run.until(() -> {
            work.getWindow().getDecorView().draw(frame);
            // The target is half the width difference, which centres the shape: a 1000-pixel shape
            // in a 600-pixel view gives 200.
            return back.getScrollX() == (shape.getWidth() - back.getWidth()) / 2;
        });
        assertEquals(View.GONE, card.getVisibility());
    }
}
