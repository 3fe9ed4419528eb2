/*
 * Keeps the content size given to setContentSize. When measured, it shrinks one of the offered
 * sizes so the measured box has the content's aspect ratio and fits inside the offered space.
 */
package com.valrovik.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Shows its background (a GIF) at the GIF's aspect ratio, fitted into the space it is given
public class CustomGifView extends View {

    /**
     * Both stay zero until setContentSize is called; while either is zero or less, measuring falls
     * back to View's default.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;

    public CustomGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // It also falls back when either offered size is 0, which keeps a zero height out of the
        // ratio below.
        if (contentWidth <= 0 || contentHeight <= 0 || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float ratio = (float) contentWidth / contentHeight;
        // Content wider than the space keeps the width and cuts the height; otherwise the height
        // is kept and the width cut. For example, 1920x1080 content in 1000x1000 gives 1000x562.
        if (ratio > (float) width / height)
            height = (int) (width / ratio);
        else
            width = (int) (height * ratio);
        setMeasuredDimension(width, height);
    }
}
