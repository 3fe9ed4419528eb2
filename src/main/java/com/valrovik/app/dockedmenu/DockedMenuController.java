/*
 * Lets the user drag a view along one edge of its parent, snaps it onto a neighbouring edge when
 * it is pushed past a corner, and shows or hides a menu child positioned for the current edge.
 * Touches on the view's direct children, except the menu, reach onTouch; each move clamps the view
 * along its current edge and then asks updateEdge whether to switch edges. The edgeState field is
 * shared by dragging, showMenu, slideIn and slideOut, so the menu position and the slide direction
 * follow the latest docked edge. The slidIn flag makes slideIn and slideOut alternate: each
 * returns false if called twice in a row.
 */
package com.valrovik.app.dockedmenu;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.valrovik.app.R;
import com.valrovik.app.customarcmenu.ArcLayout;

public class DockedMenuController implements View.OnTouchListener {

    /**
     * May be null; every call to it is guarded by a null check.
     */
    MenuSlideListener listener;

    /**
     * Receives true when the view moves to the left or right edge and false when it moves to the
     * top or bottom.
     */
    public interface MenuSlideListener {
        abstract void onAxisChanged(boolean isVertical);
    }

    /**
     * Sizes in dp; the constructor converts them to pixels in bigSize and smallSize.
     */
    private final int expandedSize = 350;
    private final int collapsedSize = 50;
    private final int bigSize;
    private final int smallSize;
    private View dragView;
    // 0 = top, 1 = left, 2 = bottom, 3 = right
    int edgeState = 0;
    private View menuView;

    private PointF lastTouch = new PointF();
    boolean dragging = false;
    boolean docked = false;
    /**
     * Set by slideIn and cleared by slideOut.
     */
    boolean slidIn = false;
    /**
     * Read by toggle to choose between hiding and showing the menu.
     */
    boolean menuOpen = false;

    public DockedMenuController(View view, MenuSlideListener listener) {
        dragView = view;
        this.listener = listener;
        // The layout must contain this id, because attachListeners reads the menu's id for every
        // child.
        menuView = view.findViewById(R.id.bound_quick_alignment);
        // Only direct children receive the listener, and the menu is skipped, so touches on the
        // menu are not treated as drags.
        attachListeners((ViewGroup) view);

        bigSize = (int) ArcLayout.dpToPx(expandedSize);
        smallSize = (int) ArcLayout.dpToPx(collapsedSize);

        // Starts on the top edge (edgeState 0). It uses the same vertical offset as a top-edge
        // move: at density 2, (100 - 700) / 2 = -300 px.
        dragView.setY((smallSize - bigSize) / 2);
        dragView.setX(0);
    }

    private void attachListeners(ViewGroup containerView) {
        for (int i = 0; i < containerView.getChildCount(); i++) {

            final View child = containerView.getChildAt(i);
            if (child.getId() != menuView.getId()) child.setOnTouchListener(this);
        }
    }

    /**
     * Receives a candidate position and checks it against the edges next to the current one. On a
     * crossing it repositions the view into the matching corner, updates edgeState and hides the
     * menu.
     */
    private void updateEdge(final float x, final float y) {
        int xMarg = 0, yMarg = 0;
        // When the view is bigger than the parent, the margin grows by the overflow. A further 15
        // px of slack follows, so a crossing needs a slight overshoot.
        if (bigSize > ((View) dragView.getParent()).getWidth()) xMarg = bigSize - ((View) dragView.getParent()).getWidth();
        xMarg += 15;
        if (bigSize > ((View) dragView.getParent()).getHeight()) yMarg = bigSize - ((View) dragView.getParent()).getHeight();
        yMarg += 15;
        // The top and bottom edges only slide horizontally, so they test x; the left and right
        // edges test y.
        switch (edgeState) {
            case 0:
            case 2:
                // Example: width 1080, bigSize 700, xMarg 15 gives a right dock once x > 395. The
                // drag clamp stops at 380, so the candidate must exceed the clamp by more than 15
                // px.
                if (x + bigSize - xMarg > ((View) dragView.getParent()).getWidth() && x >= 0) {
                    // dock right
                    docked = true;
                    if (listener != null) listener.onAxisChanged(true);
                    // Keeps the view in the top corner when it came from the top and in the bottom
                    // corner when it came from the bottom.
                    dragView.setY(edgeState != 0 ? ((View) dragView.getParent()).getHeight() - bigSize : 0);
                    // Example: 1080 - 50 - 350 = 680 px with smallSize 100 and bigSize 700.
                    dragView.setX(((View) dragView.getParent()).getWidth() - smallSize / 2 - bigSize / 2);
                    edgeState = 3;
                } else if (x + xMarg < 0 && x + bigSize < ((View) dragView.getParent()).getWidth()) {
                    // dock left
                    docked = true;
                    if (listener != null) listener.onAxisChanged(true);
                    dragView.setY(edgeState != 0 ? ((View) dragView.getParent()).getHeight() - dragView.getHeight() : 0);
                    dragView.setX((smallSize - bigSize) / 2);
                    edgeState = 1;
                } else {
                    // No crossing, so edgeState and the menu stay as they are.
                    break;
                }

                // Hidden because showMenu's offsets depend on the edge that was just left.
                hideMenu();
                break;
            case 1:
            case 3:
                if (y + dragView.getHeight() - yMarg > ((View) dragView.getParent()).getHeight() && y >= 0) {
                    // dock bottom
                    docked = true;
                    if (listener != null) listener.onAxisChanged(false);
                    dragView.setY(((View) dragView.getParent()).getHeight() - smallSize / 2 - bigSize / 2);
                    // edgeState is 3 here unless the view came from the left, so the view keeps
                    // the side it was on.
                    dragView.setX(edgeState != 1 ? ((View) dragView.getParent()).getWidth() - bigSize : 0);
                    edgeState = 2;
                } else if (y + yMarg < 0 && y + bigSize < ((View) dragView.getParent()).getHeight()) {
                    // dock top
                    docked = true;
                    if (listener != null) listener.onAxisChanged(false);
                    dragView.setY((smallSize - bigSize) / 2);
                    dragView.setX(edgeState != 1 ? ((View) dragView.getParent()).getWidth() - bigSize : 0);
                    edgeState = 0;
                } else {
                    break;
                }
                hideMenu();
                break;
        }
    }

    /**
     * Opens the menu with showMenu's scale animation, or hides it at once.
     */
    public void toggle() {
        if (menuOpen) {
            hideMenu();
        } else {
            showMenu(true);
        }
    }

    /**
     * Hides without animation and without changing edgeState.
     */
    void hideMenu() {
        menuOpen = false;
        menuView.setVisibility(View.GONE);
    }

    /**
     * Slides the view off the screen toward its current edge and then makes it GONE. The menu is
     * hidden first.
     */
    public boolean slideOut() {
        if (!slidIn) return false;
        hideMenu();
        slidIn = false;
        TranslateAnimation anim;
        float tx = 0, ty = 0;
        switch (edgeState) {
            case 0:
                ty = -1;
                break;

            case 1:
                tx = -1;
                break;

            case 2:
                ty = 1;
                break;

            case 3:
                tx = 1;
                break;
        }

        // RELATIVE_TO_SELF values are fractions of the view's own size. For example, edgeState 0
        // gives ty -1, which moves the view up by its full height.
        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, tx, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, ty);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Made GONE only at the end, so the view stays drawn while it slides.
                dragView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dragView.startAnimation(anim);
        return true;
    }

    /**
     * Places the menu at fixed dp offsets for each edge and grows it along one axis. On the left
     * and right it scales x from 0 to 1; on the top and bottom it scales y from 0 to 1. Its pivot
     * lies outside the menu, at 1.5 or 2 times its size.
     */
    void showMenu(final boolean animation) {
        menuOpen = true;
        ScaleAnimation anim;
        float fromX = 0, toX = 0, fromY = 0, toY = 0, x = 0, y = 0, px = 0, py = 0;
        switch (edgeState) {
            case 3: // right
                x = ArcLayout.dpToPx(collapsedSize);
                y = ArcLayout.dpToPx(125);
                toX = 1;
                fromY = 1;
                toY = 1;
                px = 1.5f;
                py = 1.5f;
                break;

            case 1: // left
                x = ArcLayout.dpToPx(200);
                y = ArcLayout.dpToPx(125);
                toX = 1;
                fromY = 1;
                toY = 1;
                px = 2;
                py = 2;
                break;

            case 0: // top
                x = ArcLayout.dpToPx(125);
                y = ArcLayout.dpToPx(200);
                fromX = 1;
                toX = 1;
                toY = 1;
                px = 2;
                py = 2;
                break;

            case 2: // bottom
                x = ArcLayout.dpToPx(125);
                y = ArcLayout.dpToPx(collapsedSize);
                fromX = 1;
                toX = 1;
                toY = 1;
                px = 1.5f;
                py = 1.5f;
                break;
        }
        // A pivot of 2 with RELATIVE_TO_SELF sits at twice the menu's width and height from its
        // origin.
        anim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF, py);
        menuView.setX(x);
        menuView.setY(y);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Made visible before the start so the scale animation is drawn.
        menuView.setVisibility(View.VISIBLE);
        menuView.startAnimation(anim);
    }

    public void setDocked(boolean value) {
        docked = value;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the following MOVE and UP events coming to this listener.
                dragging = true;
                lastTouch.x = event.getRawX();
                lastTouch.y = event.getRawY();
                view.setSelected(true);
                return true;

            case MotionEvent.ACTION_UP:
                dragging = false;
                // Every release calls performClick, including the end of a drag.
                view.performClick();
                view.setSelected(false);
                return false;

            case MotionEvent.ACTION_CANCEL:
                view.setSelected(false);
                return false;

            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used, so moving the view does not change the delta.
                // The delta is new position minus last position once negated.
                float x = lastTouch.x - event.getRawX();
                float y = lastTouch.y - event.getRawY();
                x *= -1;
                y *= -1;
                switch (edgeState) {
                    case 1: // left
                        // Pins the cross-axis coordinate to the edge and clamps y into [min(0,
                        // H-big), max(H-big, 0)]. For example, H 1920 with big 700 gives [0,
                        // 1220], and H 600 gives [-100, 0].
                        dragView.setX((smallSize - bigSize) / 2);
                        dragView.setY(Math.max(Math.min(dragView.getY() + y, Math.max(((View) dragView.getParent()).getHeight() - bigSize, 0)), Math.min(0, ((View) dragView.getParent()).getHeight() - bigSize)));
                        break;

                    case 3: // right
                        dragView.setX(((View) dragView.getParent()).getWidth() - smallSize / 2 - bigSize / 2);
                        dragView.setY(Math.max(Math.min(dragView.getY() + y, Math.max(((View) dragView.getParent()).getHeight() - bigSize, 0)), Math.min(0, ((View) dragView.getParent()).getHeight() - bigSize)));
                        break;

                    case 0:
                        dragView.setY((smallSize - bigSize) / 2);
                        dragView.setX(Math.max(Math.min(dragView.getX() + x, Math.max(((View) dragView.getParent()).getWidth() - bigSize, 0)), Math.min(0, ((View) dragView.getParent()).getWidth() - bigSize)));
                        break;

                    case 2:
                        dragView.setY(((View) dragView.getParent()).getHeight() - smallSize / 2 - bigSize / 2);
                        dragView.setX(Math.max(Math.min(dragView.getX() + x, Math.max(((View) dragView.getParent()).getWidth() - bigSize, 0)), Math.min(0, ((View) dragView.getParent()).getWidth() - bigSize)));
                        break;

                    default:
                        break;
                }
                // The delta is added again to the position that was just clamped. A push against
                // the clamp therefore produces a candidate beyond it, which lets updateEdge detect
                // the corner.
                updateEdge(dragView.getX() + x, dragView.getY() + y);
                // Stored so that the next move's delta is incremental.
                lastTouch.x = event.getRawX();
                lastTouch.y = event.getRawY();
                return true;

            default:
                return false;
        }
    }

    /**
     * Starts the view one full size beyond its current edge and translates it back to its place.
     * The flag is set first, so the next slideIn returns false until slideOut runs.
     */
    public boolean slideIn() {
        if (slidIn) return false;
        slidIn = true;
        TranslateAnimation anim;
        float fx = 0, fy = 0;
        switch (edgeState) {
            case 0:
                fy = -1;
                break;

            case 1:
                fx = -1;
                break;

            case 2:
                fy = 1;
                break;

            case 3:
                fx = 1;
                break;
        }

        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fx, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fy, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dragView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Visible before the animation starts; otherwise a view left GONE by slideOut would not be
        // drawn during the slide.
        dragView.setVisibility(View.VISIBLE);
        dragView.startAnimation(anim);
        return true;
    }
}
