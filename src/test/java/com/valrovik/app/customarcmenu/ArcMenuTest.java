/*
 * Checks CustomArcMenu.showAt on a Robolectric activity for several directions, rotations and
 * amounts of room on a 320 x 470 screen. Each case reads back the arc layout's centre, the frame
 * its children span, the tooltip side and the menu's top-left. It also samples
 * RotateTranslateAnimation halfway through a linear one-second run.
 */
package com.valrovik.app.customarcmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.PointF;
import android.util.Size;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.valrovik.app.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArcMenuTest {

    @Test
    public void showAtLaysTheArcByDirectionRotationAndRoom() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CustomArcMenu menu = new CustomArcMenu(a);
        // The arc layout is taken to be the menu's first child; three 20 x 20 views give it items
        // to lay out.
        ArcLayout arc = (ArcLayout) menu.getChildAt(0);
        for (int i = 0; i < 3; i++) arc.addView(new View(a), 20, 20);
        a.setContentView(menu);
        Run.idle(100);
        Size screen = new Size(320, 470);
        // arc 0..90 at radius 100 around the arc layout's centre (120, 120), tooltips below, menu right of and below the point
        assertEquals("100.0,100.0 [110,110][230,230] 3872 PointF(100.0, 100.0)",
                show(menu, arc, 100, 100, CustomArcMenu.ArcDirection.DOWN_RIGHT, 0, screen));
        // no room right and below: the arc turns to -180..-90
        assertEquals("300.0,450.0 [10,10][130,130] 3872 PointF(180.0, 330.0)",
                show(menu, arc, 300, 450, CustomArcMenu.ArcDirection.DOWN_RIGHT, 0, screen));
        // Asked for UP_LEFT with room to spare, the children's frame matches the case above where
        // the arc had to turn, but the tooltip side differs.
        assertEquals("200.0,300.0 [10,10][130,130] 3873 PointF(80.0, 180.0)",
                show(menu, arc, 200, 300, CustomArcMenu.ArcDirection.UP_LEFT, 0, screen));
        // turned by 90 degrees it opens down and left: 90..180
        assertEquals("200.0,100.0 [10,110][130,230] 3872 PointF(80.0, 100.0)",
                show(menu, arc, 200, 100, CustomArcMenu.ArcDirection.DOWN_RIGHT, 90, screen));
    }

    private static String show(CustomArcMenu menu, ArcLayout arc, float x, float y, CustomArcMenu.ArcDirection d, float angle, Size screen) {
        menu.showAt(new PointF(x, y), d, angle, screen);
        Run.idle(100);
        // In every case above, the arc layout's centre comes out at the point passed to showAt.
        return (arc.getX() + arc.getWidth() / 2) + "," + (arc.getY() + arc.getHeight() / 2) + " "
                + arc.getFrameOfChilds().toShortString() + " " + menu.toolTipSide + " " + menu.getTopLeftOfMenu();
    }

    @Test
    public void rotateTranslateAnimationMovesAndTurnsAView() {
        RotateTranslateAnimation anim = new RotateTranslateAnimation(0, 100, 0, 50, 0, 90);
        anim.initialize(20, 20, 320, 470);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setStartTime(0);
        Transformation t = new Transformation();
        anim.getTransformation(500, t);
        // The view is 20 x 20, so it turns about (10, 10). The point (20, 10) lies 10 to the right
        // of that, turns to (17.07, 17.07) and moves to (67.07, 42.07); the centre itself only
        // moves, to (60, 35).
        float[] p = {20, 10, 10, 10};
        t.getMatrix().mapPoints(p);
        // halfway: turned 45 degrees about the view's centre and moved by (50, 25)
        assertArrayEquals(new float[]{67.07f, 42.07f, 60, 35}, p, 0.01f);
    }
}
