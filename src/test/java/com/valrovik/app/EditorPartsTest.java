/*
 * Robolectric tests of editor widgets, each run in a plain Activity: a Countdown on a TextView,
 * the MaskListAdapter in a RecyclerView, DockedMenuController on the docked_menu layout, and
 * PrivacySaverDialog. Callbacks append strings to calls, and comparing the whole list checks both
 * which callbacks ran and their order. Touches are built with MotionEvent.obtain at chosen times,
 * and Run.idle lets time pass between steps.
 */
package com.valrovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrovik.app.countdown.Countdown;
import com.valrovik.app.masklist.MaskBase;
import com.valrovik.app.masklist.MaskItem;
import com.valrovik.app.masklist.MaskListAdapter;
import com.valrovik.app.masklist.MaskSelectionListener;
import com.valrovik.app.dockedmenu.DockedMenuController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorPartsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Activity and an
     * empty calls list.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void countdownShowsEachSecondThenFinishesAndResets() {
        ShadowChoreographer.setPaused(true); // frames do not move the clock on
        TextView text = new TextView(a);
        a.setContentView(text);
        Countdown countdown = new Countdown(text, 3);
        countdown.setListener(c -> calls.add("done"));
        countdown.start();
        // The first check comes 50 ms after start and the later ones a second apart, so each digit
        // is read while its second runs. "[]" after the digit means done has not fired yet.
        for (String second : new String[]{"3", "2", "1"}) {
            Run.idle(second.equals("3") ? 50 : 1000);
            assertEquals(second + "[]", text.getText() + calls.toString());
            assertSame(countdown.getAnimation(), text.getAnimation());
            assertTrue(text.isShown());
        }
        // One more second after "1" ends the count: the text is hidden and done fires once.
        Run.idle(1000);
        assertEquals(View.GONE, text.getVisibility());
        assertEquals("[done]", calls.toString());

        // Second run, reset one second in. The expected "8 [done]" is GONE, which is 8, then empty
        // text, then the single earlier done: reset hides and clears the text and fires no done of
        // its own.
        countdown.start();
        Run.idle(1000);
        countdown.reset();
        Run.idle(5000);
        assertEquals("8 [done]", text.getVisibility() + text.getText().toString() + " " + calls);
    }

    /**
     * Writes an 8 by 8 transparent PNG to the cache dir, and each call overwrites the same file.
     */
    private File maskPng() throws Exception {
        File png = new File(a.getCacheDir(), "mask.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void maskListRequestsBitmapsSelectsAndLongPresses() throws Exception {
        File png = maskPng();
        // A and B share a real file, C points at a path that does not exist, and B is loaded up
        // front.
        List<MaskItem> masks = Arrays.asList(new MaskItem("A", png.getPath()), new MaskItem("B", png.getPath()), new MaskItem("C", "/no/such.png"));
        masks.get(1).loadBitmap();
        // The second argument logs each bitmap request with its position and mask name.
        MaskListAdapter adapter = new MaskListAdapter(masks, (i, m) -> calls.add("bitmap " + i + m.getName()));
        adapter.setSelectionListener(new MaskSelectionListener() {
            public void onItemSelected(MaskBase m) { calls.add("selected " + m.getName()); }
            public void onItemLongPressed(MaskBase m) { calls.add("long " + m.getName()); }
            public void onTouchReleased() { calls.add("released"); }
            public void onDismissed() { calls.add("dismissed"); }
            public void onItemUnselected(MaskBase m) { }
        });
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        a.setContentView(list);
        Run.idle(100);
        // After the first layout only A is requested: B already has its bitmap and C has no file
        // to load.
        assertEquals("[bitmap 0A]", calls.toString());
        // Loads A by hand and rebinds its row, as a caller answering the request would.
        masks.get(0).loadBitmap();
        adapter.notifyItemChanged(0);

        long t = SystemClock.uptimeMillis();
        // DOWN and UP 100 ms apart make a tap on B, which the log expects as selected B then
        // released.
        touch(list, 1, MotionEvent.ACTION_DOWN, t, t);
        touch(list, 1, MotionEvent.ACTION_UP, t, t + 100);
        Run.idle(1000);
        assertEquals("[false, true, false]", highlights(list));
        // Holding C for 1000 ms is a long press, logged as long C then released, and the selection
        // stays on B.
        touch(list, 2, MotionEvent.ACTION_DOWN, t + 2000, t + 2000);
        Run.idle(1000);
        touch(list, 2, MotionEvent.ACTION_UP, t + 2000, t + 3000);
        Run.idle(1000);
        assertSame(masks.get(1), adapter.getSelectedMask());

        // Per the final log, selectMask reports selected C. selectMaskByName matches "a" to A
        // regardless of case and reports nothing, and clearSelection with its callback reports
        // dismissed.
        adapter.selectMask(masks.get(2));
        assertSame(masks.get(2), adapter.getSelectedMask());
        adapter.selectMaskByName("a");
        Run.idle(1000);
        assertEquals("[true, false, false]", highlights(list));
        adapter.clearSelection(true, true);
        Run.idle(1000);
        assertEquals("[false, false, false]", highlights(list));
        assertNull(adapter.getSelectedMask());
        assertEquals("[bitmap 0A, selected B, released, long C, released, selected C, dismissed]", calls.toString());
    }

    @Test
    public void maskRowsReusedForUnloadedMasksShowNothingOldAndTapsBeforeTheRebindAreIgnored() throws Exception {
        File png = maskPng();
        List<MaskItem> masks = new ArrayList<>();
        for (int i = 0; i < 6; i++)
            masks.add(new MaskItem("" + i, i == 0 ? png.getPath() : null));
        masks.get(0).loadBitmap();
        MaskListAdapter adapter = new MaskListAdapter(masks, null);
        adapter.setSelectionListener(new MaskSelectionListener() {
            public void onItemSelected(MaskBase m) { calls.add("selected " + m.getName()); }
            public void onItemLongPressed(MaskBase m) { }
            public void onTouchReleased() { }
            public void onDismissed() { }
            public void onItemUnselected(MaskBase m) { }
        });
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setItemViewCacheSize(0); // a row scrolled away is reused at once
        list.setAdapter(adapter);
        // A list 128 dp tall holds only some rows, so scrolling by its height moves later masks
        // into reused rows.
        a.setContentView(list, new ViewGroup.LayoutParams(-1, (int) (128 * a.getResources().getDisplayMetrics().density)));
        // Mask 0 is selected before the scroll, so a row reused from it must drop both its image
        // and its highlight.
        adapter.selectMaskByName("0");
        Run.idle(100);
        list.scrollBy(0, list.getHeight());
        Run.idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNull(((ImageView) list.getChildAt(i).findViewById(R.id.mask_image)).getDrawable());
            assertFalse(list.getChildAt(i).findViewById(R.id.selector_mask).isSelected());
        }
        View row = list.getChildAt(0);
        adapter.selectMaskByName("5"); // the rows learn their new positions at the next layout
        long t = SystemClock.uptimeMillis();
        // The tap lands on a row whose position is stale; the selection must stay on 5, and no
        // onItemSelected may be logged.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        Run.idle(1000);
        assertSame(masks.get(5), adapter.getSelectedMask());
        // The empty log also shows that selectMaskByName reported nothing.
        assertEquals("[]", calls.toString());
    }

    private static void touch(RecyclerView list, int position, int action, long down, long at) {
        // Touches land at 5,5 in the row's own coordinates, and the row must be attached for its
        // holder to be found.
        list.findViewHolderForAdapterPosition(position).itemView.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 5, 5, 0));
    }

    private static String highlights(RecyclerView list) {
        List<Boolean> on = new ArrayList<>();
        // Reads only the first three rows, which must all be laid out.
        for (int i = 0; i < 3; i++)
            on.add(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.selector_mask).isSelected());
        return on.toString();
    }

    @Test
    public void dockedMenuDocksToEachEdgeTogglesAndSlides() {
        a.setContentView(R.layout.docked_menu);
        ViewGroup content = a.findViewById(android.R.id.content);
        // menu is the layout's root, bar its first child and quick the quick-alignment panel.
        View menu = content.getChildAt(0), bar = ((ViewGroup) menu).getChildAt(0), quick = menu.findViewById(R.id.bound_quick_alignment);
        // Per the expected log, each move logs true when docked to the left or right edge and
        // false for the top or bottom.
        DockedMenuController docked = new DockedMenuController(menu, vertical -> calls.add("" + vertical));
        Run.idle(100);
        // s, the bar's width, is its thickness at every edge.
        int w = content.getWidth(), h = content.getHeight(), s = bar.getWidth();
        assertEquals(0, (int) (menu.getY() + bar.getTop()));
        docked.toggle();
        Run.idle(500);
        assertTrue(quick.isShown());

        // A 1000 px drag right docks the bar at the right edge, w - s from the left; for example,
        // 320 wide content with a 48 px bar gives 272. Moving the bar also closes the quick panel.
        drag(bar, 1000, 0);
        assertEquals(w - s, (int) (menu.getX() + bar.getLeft()));
        assertFalse(quick.isShown());
        drag(bar, 0, 1000);
        assertEquals(h - s, (int) (menu.getY() + bar.getTop()));
        drag(bar, -1000, 0);
        assertEquals(0, (int) (menu.getX() + bar.getLeft()));
        drag(bar, 0, -1000);
        assertEquals(0, (int) (menu.getY() + bar.getTop()));
        assertEquals("[true, false, true, false]", calls.toString());

        // Opening takes up to 500 ms, while the second toggle hides the panel at once.
        docked.toggle();
        Run.idle(500);
        assertTrue(quick.isShown());
        docked.toggle();
        assertFalse(quick.isShown());

        // Per the expected results, a slideOut is refused before any slideIn. slideIn and slideOut
        // are then both accepted, each taking effect within 500 ms.
        assertFalse(docked.slideOut());
        assertTrue(docked.slideIn());
        assertTrue(docked.slideOut());
        Run.idle(500);
        assertFalse(menu.isShown());
        assertTrue(docked.slideIn());
        Run.idle(500);
        assertTrue(menu.isShown());
    }

    @Test
    public void dockedMenuShowsItsMenuAndSlidesBackInThoughGoneViewsDoNotAnimate() {
        a.setContentView(R.layout.docked_menu);
        View menu = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // No callback is passed, and the menu is slid in and out before real animations are
        // enabled, so it starts hidden.
        DockedMenuController docked = new DockedMenuController(menu, null);
        docked.slideIn();
        docked.slideOut();
        Run.idle(500);
        ShadowView.setUseRealViewAnimations(true); // as on a device: a view that is not drawn does not animate
        try {
            docked.toggle();
            Run.idle(500);
            // The panel must become VISIBLE even though its menu is slid out and not drawn.
            assertEquals(View.VISIBLE, menu.findViewById(R.id.bound_quick_alignment).getVisibility());
            docked.slideIn();
            Run.idle(500);
            assertTrue(menu.isShown());
        } finally {
            // The setting is static, so it is restored in finally to keep it out of later tests.
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    private static void drag(View bar, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // A drag is DOWN at 0,0, one MOVE and an UP at dx,dy over 100 ms, relative to the bar,
        // then 100 ms of idle time for the docking to settle.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, dx, dy, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dx, dy, 0));
        Run.idle(100);
    }

    @Test
    public void privacySaverDialogShowsAndAnswersEachButton() {
        PrivacySaverDialog.PrivacySaverListener listener = new PrivacySaverDialog.PrivacySaverListener() {
            public void onAccept() { calls.add("accept"); }
            public void onDecline() { calls.add("decline"); }
        };
        float dp = a.getResources().getDisplayMetrics().density;
        // The first pass taps No and expects decline; the second taps the become button and
        // expects accept.
        for (int button : new int[]{R.id.no_dialog_privacy_saver, R.id.become_privacy_saver_btn_dialog}) {
            // the second dialog gets its listener after it is built
            PrivacySaverDialog privacy = new PrivacySaverDialog(a, calls.isEmpty() ? listener : null);
            privacy.setListener(listener);
            assertFalse(privacy.isShowing());
            privacy.showDialog();
            Run.idle(100);
            assertTrue(privacy.isShowing());
            Dialog dialog = privacy.getDialog();
            View decor = dialog.getWindow().getDecorView();
            assertTrue(dialog.findViewById(R.id.bound_become_privacy_saver).isShown());
            // 300 by 400 dp converted with truncation; for example, density 2 gives 600x800.
            assertEquals((int) (300 * dp) + "x" + (int) (400 * dp), decor.getWidth() + "x" + decor.getHeight());
            dialog.findViewById(button).performClick();
            // Either button closes the dialog.
            assertFalse(privacy.isShowing());
        }
        assertEquals("[decline, accept]", calls.toString());
    }
}
