/*
 * The constructor rewires the window once, so the activity's content must already be in the decor
 * when it runs. After that, the content view's translationX is the single state read by the menu
 * position, drag clamping, snapping and slide progress. The open flag changes only when a slide
 * animation ends, while the listener hears progress on every animation frame and every drag move.
 */
package com.valrovik.app.menu;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

// A menu beneath the activity's screen: takes the window's content, puts the menu layout under it and
// slides the content aside to show the menu, by openMenu/closeMenu or by dragging the content sideways.
public class SideMenu extends FrameLayout {

    private final View menuView;
    private final View contentView;
    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;
    /**
     * Fraction of this view's width: at 0.6 and 1080 px wide, the content stops at 648 px.
     */
    private float menuWidth = 0.6f;
    private SideMenuListener listener = null;
    private boolean open = false, dragging = false, ignoring = false;
    private float downX, downY, downTranslation;

    public SideMenu(Activity activity, int menuLayout) {
        super(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decor.getChildAt(0);
        decor.removeView(contentView);
        menuView = LayoutInflater.from(activity).inflate(menuLayout, this, false);
        menuView.setVisibility(INVISIBLE);
        // Added before the content, so the frame draws the menu underneath it.
        addView(menuView);
        addView(contentView);
        // Index 0 puts this frame where the content used to sit in the decor.
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    // the share of the screen that the open menu takes
    public void setMenuWidth(float menuWidth) {
        this.menuWidth = menuWidth;
    }

    // views whose drags are their own (lists that scroll sideways)
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void setMenuListener(SideMenuListener listener) {
        this.listener = listener;
    }

    public void openMenu() {
        slideTo(openOffset());
    }

    public void closeMenu() {
        slideTo(0);
    }

    private float openOffset() {
        return getWidth() * menuWidth;
    }

    /**
     * The menu is made visible before the content moves, so it also shows during a closing slide.
     * The end action records open for any target offset above 0.
     */
    private void slideTo(float translation) {
        menuView.setVisibility(VISIBLE);
        contentView.animate().translationX(translation).setDuration(250)
                .setUpdateListener(animation -> reportSlide())
                .withEndAction(() -> onSlideEnd(translation > 0)).start();
    }

    private void onSlideEnd(boolean opened) {
        open = opened;
        if (!opened)
            menuView.setVisibility(INVISIBLE);
        if (listener != null) {
            if (opened)
                listener.onMenuOpened();
            else
                listener.onMenuClosed();
        }
    }

    private void reportSlide() {
        // Guards against dividing by zero before layout or when the width share is 0; a
        // translation of half the open offset reports 0.5.
        if (listener != null && openOffset() > 0)
            listener.onMenuSlide(contentView.getTranslationX() / openOffset(), open);
    }

    private boolean isOnIgnoredView(MotionEvent event) {
        Rect bounds = new Rect();
        for (View view : ignoredViews)
            if (view.getGlobalVisibleRect(bounds) && bounds.contains((int) event.getRawX(), (int) event.getRawY()))
                return true;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downTranslation = contentView.getTranslationX();
                dragging = false;
                ignoring = isOnIgnoredView(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                // A drag starts only once the finger passes the touch slop and has moved more
                // sideways than up or down. It never starts for a gesture that began on an ignored
                // view.
                if (!dragging && !ignoring && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                    dragging = true;
                    // A cancel copy sent to the children ends whatever they had started, such as a
                    // pressed button, before this view takes over the moves.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    menuView.setVisibility(VISIBLE);
                }
                if (dragging) {
                    // Clamped between 0 and the open offset: starting from 0 with an offset of
                    // 648, dx 700 gives 648 and dx -50 gives 0.
                    contentView.setTranslationX(Math.max(0, Math.min(openOffset(), downTranslation + dx)));
                    reportSlide();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Snaps to whichever end is nearer: at 400 with an offset of 648, the half
                    // mark is 324, so the menu opens.
                    slideTo(contentView.getTranslationX() > openOffset() / 2 ? openOffset() : 0);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
