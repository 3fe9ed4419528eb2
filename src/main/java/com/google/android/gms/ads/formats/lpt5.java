/*
 * FrameLayout subclass that overrides child adding, removal and reordering, touch dispatch and
 * visibility changes, and ends each override with throw null. Because the class is final and its
 * constructor protected, only code in this package can create one, and that constructor hands
 * FrameLayout a null Context.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@Deprecated
public final class lpt5 extends FrameLayout {
    @Override
    public final void addView(View view, int index, ViewGroup.LayoutParams params) {
        // throw null raises a NullPointerException, so this override replaces FrameLayout's
        // handling rather than extending it.
        throw null;
    }

    @Override
    public final void bringChildToFront(View view) {
        throw null;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        throw null;
    }

    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        throw null;
    }

    @Override
    public final void removeAllViews() {
        throw null;
    }

    @Override
    public final void removeView(View view) {
        throw null;
    }

    /**
     * A final class gets no subclasses, so protected here limits creation to this package.
     */
    protected lpt5() {
        super((Context) null);
    }
}
