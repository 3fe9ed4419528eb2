/*
 * Exercises ShareActivity under Robolectric for a video, a GIF, an unparseable GIF and a restart,
 * with GifDrawable backed by ShadowGifInfoHandle. open builds the screen from an intent carrying
 * the file URI and the "is_gif" flag, and keeps controller and activity in fields the helpers
 * read. prepared acts as the video player becoming ready, drag sets the seek bar, and shared
 * returns the send intent behind the share chooser. The tests check fitting, play/pause animation
 * direction, seek bar and time labels, shared content URIs, and whether the screen's handler still
 * has position updates queued.
 */
package com.valrovik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public class ShareActivityTest {
    /**
     * Set by open; tests use it for lifecycle steps such as recreate and destroy.
     */
    ActivityController<ShareActivity> screen;
    ShareActivity a;

    ShareActivity open(File file, boolean gif) {
        Intent intent = new Intent().setData(Uri.fromFile(file)).putExtra("is_gif", gif);
        screen = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        return a = screen.get();
    }

    File video() throws Exception {
        // Eight zero bytes: the video view is shadowed and driven through prepared, and opened as
        // a GIF the file is not a parseable GIF.
        return Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "out.mp4").toPath(), new byte[8]).toFile();
    }

    File gif(File dir) throws Exception {
        File f = new File(dir, "out.gif");
        dir.mkdirs();
        // share.gif comes from the test resources beside this class; REPLACE_EXISTING lets a test
        // write it again.
        Files.copy(getClass().getResourceAsStream("share.gif"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    ShadowVideoView prepared(int duration, int width, int height) {
        ShadowVideoView v = shadowOf((VideoView) a.findViewById(R.id.video_loader));
        v.setDuration(duration);
        MediaPlayer player = new MediaPlayer();
        // The MediaPlayer shadow's size fields are set by reflection, so the prepared listener
        // reads this video size.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", height);
        v.getOnPreparedListener().onPrepared(player);
        // 100 ms lets the layout work posted by the listener run.
        Run.idle(100);
        return v;
    }

    void drag(float at) {
        SeekBar bar = a.findViewById(R.id.handlerTop);
        // Maps the fraction onto the track between the paddings. For example, width 300 with
        // padding 10 on each side at 0.5 gives 10 + 0.5 * 280 = 150.
        float x = bar.getPaddingLeft() + at * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        // Down then up at the same x jumps the bar there with no move in between.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    // the screen's position updates: none is left once it is destroyed
    static boolean updating(ShareActivity old) {
        // hasMessagesOrCallbacks is hidden Handler API, so it is reached by reflection on the
        // activity's handler field.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.<Handler>getField(old, "handler"), "hasMessagesOrCallbacks");
    }

    void touch(View view, int action) {
        // Goes through dispatchTouchEvent at (1, 1) instead of performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    float animation() {
        // Lottie's speed sign gives the animation direction; the tests read positive as playing
        // and negative as paused.
        return ((LottieAnimationView) a.findViewById(R.id.play_pause_animation)).getSpeed();
    }

    Intent shared() {
        // FileProvider caches the previous test's temp dirs
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Made with MoodMark", send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void videoPlaysFittedSeeksRewindsSharesAndGoesHome() throws Exception {
        open(video(), false);
        VideoView videoView = a.findViewById(R.id.video_loader);
        View box = a.findViewById(R.id.bound_video_player);
        // 83 seconds of 16:9 landscape video.
        ShadowVideoView v = prepared(83000, 1280, 720);
        assertEquals(box.getWidth(), videoView.getWidth());
        // Fitted to the width, so the height is width * 9 / 16 within a pixel; a 1080 box gives
        // 607.5.
        assertEquals(box.getWidth() * 9 / 16f, videoView.getHeight(), 1);
        SeekBar bar = a.findViewById(R.id.handlerTop);
        assertEquals(83000, bar.getMax());
        // 83000 ms is shown as minutes and seconds, 01:23.
        assertEquals("01:23", text(R.id.text_duration));
        assertEquals("00:00", text(R.id.text_position));

        View play = a.findViewById(R.id.play_pause_animation);
        play.performClick();
        assertTrue(videoView.isPlaying());
        assertTrue(animation() > 0);
        // The seek goes to the view directly; 500 ms of position updates carry the bar and label
        // to 30000 and 00:30.
        videoView.seekTo(30000);
        Run.idle(500);
        assertEquals(30000, bar.getProgress());
        assertEquals("00:30", text(R.id.text_position));
        play.performClick();
        assertFalse(videoView.isPlaying());
        assertTrue(animation() < 0);

        // Half of 83000 is 41500, applied to the player at once. The label only catches up after
        // idling, showing whole seconds as 00:41.
        drag(0.5f);
        assertEquals(41500, videoView.getCurrentPosition());
        Run.idle(500);
        assertEquals("00:41", text(R.id.text_position));
        play.performClick();
        // Completion rewinds to 0 and shows the paused direction.
        v.getOnCompletionListener().onCompletion(null);
        assertEquals(0, videoView.getCurrentPosition());
        assertTrue(animation() < 0);

        Intent send = shared();
        assertEquals("video/*", send.getType());
        // FileProvider maps the app's files directory under the "files" path.
        assertEquals(Uri.parse("content://com.valrovik.app/files/out.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        a.findViewById(R.id.btn_back_to_home_page).performClick();
        assertTrue(a.isFinishing());
        // Finishing alone leaves position updates queued; only destroy clears them.
        assertTrue(updating(a));
        screen.pause().stop().destroy();
        assertFalse(updating(a));
    }

    @Test
    public void tallVideoFitsTheHeightAndPlayerErrorsShowTheirCode() throws Exception {
        open(video(), false);
        VideoView videoView = a.findViewById(R.id.video_loader);
        View box = a.findViewById(R.id.bound_video_player);
        // A 9:16 portrait video fits the height instead.
        ShadowVideoView v = prepared(5000, 720, 1280);
        assertEquals(box.getHeight(), videoView.getHeight());
        assertEquals(box.getHeight() * 9 / 16f, videoView.getWidth(), 1);
        // The toast carries the what code 100; the extra code is not shown.
        v.getOnErrorListener().onError(null, 100, -1004);
        assertEquals("Can't play this video, error 100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifPlaysFittedSeeksAndShares() throws Exception {
        // Storing under external Movies makes the shared URI use the "external" path.
        open(gif(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES)), true);
        assertEquals(View.GONE, a.findViewById(R.id.video_loader).getVisibility());
        View gifView = a.findViewById(R.id.gif_player);
        GifDrawable gif = (GifDrawable) gifView.getBackground();
        // Twice as wide as tall, matching the logical screen size ShadowGifInfoHandle reads from
        // share.gif.
        assertEquals(gifView.getWidth(), 2 * gifView.getHeight());
        SeekBar bar = a.findViewById(R.id.handlerTop);
        // 5000 is the sum of the frame durations ShadowGifInfoHandle reports.
        assertEquals(5000, bar.getMax());
        assertEquals("00:05", text(R.id.text_duration));
        assertTrue(gif.isPlaying());

        View play = a.findViewById(R.id.play_pause_animation);
        play.performClick();
        assertFalse(gif.isPlaying());
        assertTrue(animation() < 0);
        play.performClick();
        assertTrue(gif.isPlaying());
        assertTrue(animation() > 0);

        // 0.7 of 5000 is 3500, and seeking pauses the GIF. GifDrawable seeks on its own worker, so
        // Run.until waits for frame 2.
        drag(0.7f);
        assertFalse(gif.isPlaying());
        Run.until(() -> gif.getCurrentFrameIndex() == 2);
        Run.idle(500);
        assertEquals(3500, gif.getCurrentPosition(), 10);
        // The bar mirrors the GIF's position.
        assertEquals(gif.getCurrentPosition(), bar.getProgress());
        assertEquals("00:03", text(R.id.text_position));

        Intent send = shared();
        assertEquals("image/gif", send.getType());
        assertEquals(Uri.parse("content://com.valrovik.app/external/Movies/out.gif"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void restartBringsTheGifScreenBack() throws Exception {
        ShareActivity old = open(gif(RuntimeEnvironment.getApplication().getFilesDir()), true);
        // recreate destroys the old instance, whose handler must then be empty, and rebuilds from
        // the same intent, so the GIF flag survives.
        screen.recreate();
        assertFalse(updating(old));
        a = screen.get();
        assertEquals(View.GONE, a.findViewById(R.id.video_loader).getVisibility());
        GifDrawable gif = (GifDrawable) a.findViewById(R.id.gif_player).getBackground();
        // 4 is the logical screen width ShadowGifInfoHandle reads from share.gif.
        assertEquals(4, gif.getIntrinsicWidth());
        assertEquals(Uri.parse("content://com.valrovik.app/files/out.gif"), shared().getParcelableExtra(Intent.EXTRA_STREAM));
        // The rebuilt GIF is playing, so one tap pauses it.
        a.findViewById(R.id.play_pause_animation).performClick();
        assertFalse(gif.isPlaying());
    }

    @Test
    public void anUnreadableGifLeavesPlayAndSeekStill() throws Exception {
        // The eight-byte file flagged as a GIF cannot be read as one.
        open(video(), true);
        View play = a.findViewById(R.id.play_pause_animation);
        touch(play, MotionEvent.ACTION_DOWN);
        touch(play, MotionEvent.ACTION_UP);
        drag(0.5f);
        Run.idle(500);
        // Neither the taps nor the drag moved the position.
        assertEquals(0, ((SeekBar) a.findViewById(R.id.handlerTop)).getProgress());
        // Sharing still offers the file itself.
        assertEquals(Uri.parse("content://com.valrovik.app/files/out.mp4"), shared().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void onlyTheFirstOpenSetsTheRatePrompt() throws Exception {
        SharedPreferences prefs = HomeActivity.getPrefs(RuntimeEnvironment.getApplication());
        open(video(), false);
        assertTrue(prefs.getBoolean("byte", false));
        assertEquals(1, prefs.getInt("and", 0));
        // apply updates the in-memory values at once, so the next open sees 3.
        prefs.edit().putInt("and", 3).apply();
        open(video(), false);
        // The second open leaves the value alone instead of setting it back to 1.
        assertEquals(3, prefs.getInt("and", 0));
    }
}
