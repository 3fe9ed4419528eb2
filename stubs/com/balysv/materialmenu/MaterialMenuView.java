// Stand-in for the material-menu library's menu icon (not served): draws a burger or an arrow; animateIconState(state) turns the icon,
// and its state is the new one once the turn (800 ms) has run.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MaterialMenuView extends View {

    private static final long TURN_DURATION = 800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MaterialMenuDrawable.IconState iconState = MaterialMenuDrawable.IconState.BURGER;
    private Runnable turn = null;

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public MaterialMenuDrawable.IconState getIconState() {
        return iconState;
    }

    /**
     * In this stub the icon jumps to the new state 800 ms later with no frames in between, whereas
     * the library draws the turn as it runs.
     */
    public void animateIconState(MaterialMenuDrawable.IconState state) {
        removeCallbacks(turn);
        turn = () -> {
            iconState = state;
            invalidate();
        };
        postDelayed(turn, TURN_DURATION);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), left = w / 4, right = w * 3 / 4;
        canvas.drawLine(left, h / 2, right, h / 2, paint);
        if (iconState == MaterialMenuDrawable.IconState.BURGER) {
            canvas.drawLine(left, h / 3, right, h / 3, paint);
            canvas.drawLine(left, h * 2 / 3, right, h * 2 / 3, paint);
        } else {
            canvas.drawLine(left, h / 2, w / 2, h / 4, paint);
            canvas.drawLine(left, h / 2, w / 2, h * 3 / 4, paint);
        }
    }
}
