/*
 * Shows a countdown of whole seconds in a TextView, each number shrinking and fading, then hides
 * the view and notifies a listener. start posts the tick runnable once right away and once a
 * second for seconds more runs, all on one Handler. Each run shows remainingSeconds and decrements
 * it, and the run after it reaches zero hides the view and calls onCountdownFinished. reset
 * removes pending runs, so a cancelled countdown does not reach the listener.
 */
package com.valrovik.app.countdown;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class Countdown {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so build
     * it on the UI thread where the TextView lives.
     */
    private Handler handler = new Handler();
    private TextView textView;
    private Animation animation;
    private int seconds;
    private int remainingSeconds;
    private CountdownListener listener;
    /**
     * Trace for seconds = 3: runs at 0, 1000, 2000 and 3000 ms show 3, 2 and 1, then the fourth
     * finds 0, hides the view and notifies. With seconds = 0, the single immediate run finishes
     * straight away.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                textView.setText("" + remainingSeconds);
                textView.startAnimation(animation);
                remainingSeconds--;
            } else {
                textView.setVisibility(View.GONE);
                if (listener != null) listener.onCountdownFinished(Countdown.this);
            }
        }
    };

    public Countdown(TextView textView, int seconds) {
        this.textView = textView;
        this.seconds = seconds;

        // Scales from full size to zero around the view's centre while the alpha goes from 1 to 0.
        // AnimationSet(false) lets each child keep its own interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        android.view.animation.AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(scaleAnimation);
        animSet.addAnimation(alphaAnimation);
        setAnimation(animSet);
    }

    public void reset() {
        handler.removeCallbacks(tick);
        textView.setText("");
        textView.setVisibility(View.GONE);
    }

    public Animation getAnimation() {
        return animation;
    }

    /**
     * A zero duration is raised to 1000 ms so that each number's animation spans one tick.
     */
    public void setAnimation(Animation animation) {
        this.animation = animation;
        if (this.animation.getDuration() == 0)
            this.animation.setDuration(1000);
    }

    public int getSeconds() {
        return seconds;
    }

    /**
     * Takes effect only at the next start; a countdown already running keeps its own
     * remainingSeconds.
     */
    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void start() {
        // Drops ticks left from an earlier start so that two schedules never interleave.
        handler.removeCallbacks(tick);
        textView.setText("" + this.seconds);
        textView.setVisibility(View.VISIBLE);
        remainingSeconds = seconds;
        handler.post(tick);
        for (int i = 1; i <= seconds; i++) {
            handler.postDelayed(tick, i * 1000);
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public interface CountdownListener {
        void onCountdownFinished(Countdown sender);
    }
}
