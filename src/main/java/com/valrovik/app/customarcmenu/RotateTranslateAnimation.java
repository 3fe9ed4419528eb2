/*
 * Animates a view by rotating it about its own centre while moving it by an absolute pixel offset.
 * The framework calls initialize first, which resolves the translation ends and the pivot into
 * pixels. It then calls applyTransformation for each frame, which interpolates the angle and
 * offset from those resolved values.
 */
package com.valrovik.app.customarcmenu;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateTranslateAnimation extends Animation {
    // 帧信息
    private float fromDegrees;
    private float toDegrees;

    private int fromXType = Animation.ABSOLUTE;
    private int toXType = Animation.ABSOLUTE;
    private int fromYType = Animation.ABSOLUTE;
    private int toYType = Animation.ABSOLUTE;

    private float fromXValue = 0.0f;
    private float toXValue = 0.0f;
    private float fromYValue = 0.0f;
    private float toYValue = 0.0f;

    private float pivotX;
    private float pivotY;

    private int pivotXType = Animation.ABSOLUTE;
    private int pivotYType = Animation.ABSOLUTE;

    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;
    public RotateTranslateAnimation(float fX, float tX, float fY, float tY, float fDg, float tDg) {
        // 旋转动画
        fromXValue = fX;
        toXValue = tX;
        fromYValue = fY;
        toYValue = tY;

        fromXType = ABSOLUTE;
        toXType = ABSOLUTE;
        fromYType = ABSOLUTE;
        toYType = ABSOLUTE;

        fromDegrees = fDg;
        toDegrees = tDg;

        // A pivot of 0.5 relative to the view's own size resolves to its centre, so a 200 by 100
        // view pivots at (100, 50).
        pivotXValue = 0.5f;
        pivotXType = RELATIVE_TO_SELF;
        pivotYValue = 0.5f;
        pivotYType = RELATIVE_TO_SELF;

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 帧动画回调
        float degrees = fromDegrees +
                ((toDegrees - fromDegrees) * interpolatedTime);

        // Both pivots are 0 before initialize runs or for a zero-size view, and the rotation then
        // happens about the origin.
        if (pivotX == 0.0f && pivotY == 0.0f) {
            t.getMatrix().setRotate(degrees);
        } else {
            t.getMatrix().setRotate(degrees, pivotX, pivotY);
        }

        float dx = startX;
        if (startX != endX) {
            dx = (dx + ((endX - startX) * interpolatedTime));
        }
        float dy = startY;
        if (startY != endY) {
            dy = (dy + ((endY - startY) * interpolatedTime));
        }
        // postTranslate applies after the rotation, so the offset moves the view along screen axes
        // rather than the rotated ones.
        t.getMatrix().postTranslate(dx, dy);

    }

    // 读取配置数据
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        startX = resolveSize(fromXType, fromXValue, width, parentWidth);
        endX = resolveSize(toXType, toXValue, width, parentWidth);

        startY = resolveSize(fromYType, fromYValue, height, parentHeight);
        endY = resolveSize(toYType, toYValue, height, parentHeight);

        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);

    }

    /**
     * Translation ends in pixels, set by initialize; with ABSOLUTE types they equal the
     * constructor values.
     */
    private float startX;
    private float endX;
    private float startY;
    private float endY;

}
