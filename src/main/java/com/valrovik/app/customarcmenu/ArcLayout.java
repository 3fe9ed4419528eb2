/*
 * Measures every child unconstrained and sizes itself as a square large enough for the radius plus
 * its largest child. Children are then centred on points spread evenly along the arc between the
 * start and end angles. setRadius and setArc request a new layout so the positions follow a
 * change. getFrameOfChilds reports the union of the children's laid-out bounds, relative to this
 * layout.
 */
package com.valrovik.app.customarcmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

// Lays its children out on an arc of its radius around its centre, from the start to the end angle
// (degrees, clockwise from the right)
public class ArcLayout extends ViewGroup {

    private int mRadius = 0;
    private float startAngle = 0, endAngle = 90;

    public ArcLayout(Context context) {
        super(context);
    }

    /**
     * Uses the system display density rather than a view's context, and does not round; for
     * example, 10 dp at density 2.75 gives 27.5 px.
     */
    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setRadius(int radius) {
        mRadius = radius;
        requestLayout();
    }

    public int getRadius() {
        return mRadius;
    }

    /**
     * Package-private: BaseArcMenu sets the angles through here.
     */
    void setArc(float start, float end) {
        startAngle = start;
        endAngle = end;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each child take the size it wants, whatever specs this layout
            // itself received.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // The parent's specs are ignored. For example, radius 200 with a largest child side of 48
        // gives a 496 by 496 square.
        int size = 2 * (mRadius + largest);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // The centre comes from this view's own size, so the offsets l and t do not shift the arc.
        float centerX = (r - l) / 2f, centerY = (b - t) / 2f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A single child sits at the middle angle. Otherwise the first child is at startAngle,
            // the last at endAngle, and the rest are evenly spaced; for example, three children
            // from 0 to 90 get 0, 45 and 90. Because y grows downward, increasing angles turn
            // clockwise.
            float angle = count == 1 ? (startAngle + endAngle) / 2 : startAngle + (endAngle - startAngle) * i / (count - 1);
            int x = (int) Math.round(centerX + mRadius * Math.cos(Math.toRadians(angle)));
            int y = (int) Math.round(centerY + mRadius * Math.sin(Math.toRadians(angle)));
            // The halves are truncated, so an odd size loses a pixel: a child 49 wide gets half 24
            // and is laid out 48 wide.
            int halfWidth = child.getMeasuredWidth() / 2, halfHeight = child.getMeasuredHeight() / 2;
            child.layout(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        }
    }

    // the bounds of the children as laid out
    public Rect getFrameOfChilds() {
        // Rect.union takes the first non-empty child's bounds as they are and skips zero-sized
        // children. With no children the result stays an empty rect at 0,0.
        Rect frame = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            frame.union(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
        return frame;
    }
}
