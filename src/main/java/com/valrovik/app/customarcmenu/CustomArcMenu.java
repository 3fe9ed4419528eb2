/*
 * Places an arc-shaped menu around a touch point and picks the arc's start and end angles so the
 * menu stays on screen. showAt hands the point, a wanted direction, a rotation and the screen size
 * to layoutMenu. layoutMenu centres arcLayout on the point, maps the rotation to one of four
 * quadrant directions, and swaps in a 90, 180 or 270 degree turn when the child frame would
 * overflow an edge. It then records the menu's top-left corner in topLeftOfMenu and passes the
 * angles to setArcAngles. onTouch overwrites that same corner with the raw touch position, so
 * getTopLeftOfMenu returns whichever of the two ran last.
 */
package com.valrovik.app.customarcmenu;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

public class CustomArcMenu extends BaseArcMenu  implements View.OnTouchListener, View.OnClickListener {

    float[] itemAngles;
    int offsetY = 0, offsetX = 0;


    /**
     * Directions in which the arc menu may open.
     */
    public enum ArcDirection {
        DOWN_RIGHT, DOWN_LEFT, UP_LEFT, UP_RIGHT, CENTER
    }


    /*Orientation of the menu */
    private ArcDirection arcDirection;
    /*Animation Values*/
    private float startAngle;
    private float endAngle;
    /*menus's status*/
    boolean menuOpen;
    float[] startAngles;
    float[] endAngles;
    float[] sweepAngles;
    private PointF topLeftOfMenu = new PointF();

    /**
     * Returns the shared mutable instance rather than a copy, so callers see later updates from
     * layoutMenu or onTouch.
     */
    public PointF getTopLeftOfMenu() {
        return topLeftOfMenu;
    }

    /**
     * Rotates (x, y) about (cx, cy) by angle degrees with the standard 2D rotation matrix. For
     * example, (1, 0) about (0, 0) by 90 gives roughly (0, 1), which is a clockwise turn on screen
     * because y points down. layoutMenu calls it with a negated angle to test where a corner of
     * the menu frame would land.
     */
    public float[] rotatePoint(float x, float y, float cx, float cy, float angle) {

        float nx = (float) (cx + Math.cos(Math.toRadians(angle)) * (x - cx) - Math.sin(Math.toRadians(angle)) * (y - cy));
        float ny = (float) (cy + Math.sin(Math.toRadians(angle)) * (x - cx) + Math.cos(Math.toRadians(angle)) * (y - cy));
        return new float[]{nx, ny};
    }

    public CustomArcMenu(Context context) {
        super(context);
        // Only this constructor sets the radius; the XML constructor leaves whatever value
        // arcLayout already has.
        arcLayout.setRadius(100);
    }

    public CustomArcMenu(Context context, AttributeSet attr) {
        super(context, attr);
    }


    /**
     * Computes how far a circle of the layout radius centred at (x, y) would have to shift to stay
     * inside this view, zeroing the offsetX and offsetY fields first and then writing the result
     * into them. The bottom, left and right tests reach two radii out from the centre, the top
     * test reaches one, and a later test overwrites an earlier one on the same axis. Example:
     * height 1000, radius 100 and y 950 give rect.bottom 1050, plus 100 is 1150, so offsetY
     * becomes -150.
     */
    private void clampOffsets(int x, int y) {

        int radius = arcLayout.getRadius();
        Rect rect = new Rect(x - radius, y - radius, x + radius, y + radius);
        offsetY = 0;
        offsetX = 0;
        if (rect.bottom + radius > this.getHeight()) {
            offsetY = (this.getHeight() - (rect.bottom + radius));
        }
        if (rect.top < 0) {
            offsetY = -rect.top;

        }
        if (rect.left - radius < 0) {
            offsetX = -(rect.left - radius);
        }
        if (rect.right + radius > this.getWidth()) {
            offsetX = (this.getWidth() - (rect.right + radius));
        }

    }

    @Override
    public void onClick(View view) {

    }

    private void layoutMenu(PointF location, ArcDirection directionOfMenu, float menuRotation, Size screenSize) {
        // These locals hide the fields of the same name; clampOffsets writes the fields, while
        // everything below in this method reads the locals.
        float offsetX, offsetY;
        // Half of 64 dp is subtracted here and added back in menuX and menuY, so the two cancel
        // and the layout ends up centred on location: menuX equals location.x minus half the
        // layout width.
        offsetX = location.x - ArcLayout.dpToPx(64) / 2;
        offsetY = location.y - ArcLayout.dpToPx(64) / 2;
        clampOffsets((int)offsetX, (int)offsetY);

        float menuX = offsetX - this.arcLayout.getWidth() / 2 + ArcLayout.dpToPx(64) / 2;
        float menuY = offsetY - this.arcLayout.getHeight() / 2 + ArcLayout.dpToPx(64) / 2;

        this.arcLayout.setX(menuX);
        this.arcLayout.setY(menuY);

        Size preferredSize = new Size(arcLayout.getFrameOfChilds().width(), arcLayout.getFrameOfChilds().height());
        // Java's % keeps the sign of the dividend, so -30 stays -30 and the next step lifts it to
        // 330.
        float upperAngle = menuRotation % 360;
        if (upperAngle < 0)
            upperAngle += 360;

        // Each 90 degree band from 45 to 315 overrides the wanted direction and leaves only the
        // residual tilt; for example, 100 becomes DOWN_LEFT with 10. Angles from 0 to 45 or above
        // 315 keep the caller's direction and the full value.
        if ((upperAngle > 45 && upperAngle <= 135)) {
            directionOfMenu = ArcDirection.DOWN_LEFT;
            upperAngle -= 90;
        }
        if ((upperAngle > 135 && upperAngle <= 225)) {
            directionOfMenu = ArcDirection.DOWN_RIGHT;
            upperAngle -= 180;
        }
        if ((upperAngle > 225 && upperAngle <= 315)) {
            directionOfMenu = ArcDirection.UP_RIGHT;
            upperAngle -= 270;
        }


        // No case handles CENTER, so for it startAngle and endAngle keep their previous values and
        // upperAngle passes through unchanged.
        switch (directionOfMenu) {
            case DOWN_RIGHT:
                // The scope of tmpStartAngle is the whole switch block, so later cases assign and
                // reuse it.
                int tmpStartAngle = 180;
                // If both edges overflow, the arc turns by 180; if only one overflows, it turns by
                // 90 or 270. If neither overflows, the frame corners are rotated by the negated
                // tilt, and the tilt drops to 0 when a corner would then leave the screen. The
                // other cases mirror this with their own edges.
                if (screenSize.getHeight() < offsetY + preferredSize.getHeight() && screenSize.getWidth() < offsetX + preferredSize.getWidth()) {
                    upperAngle = 180;
                } else {
                    if (screenSize.getHeight() < offsetY + preferredSize.getHeight()) {
                        upperAngle = 90;
                    } else {
                        if (screenSize.getWidth() < offsetX + preferredSize.getWidth()) {
                            upperAngle = 270;
                        } else {
                            if (rotatePoint(location.x, location.y + preferredSize.getHeight(), location.x, location.y, -upperAngle)[0] < 0) {
                                upperAngle = 0;
                            } else {
                                if (rotatePoint(location.x + preferredSize.getWidth(), location.y, location.x, location.y, -upperAngle)[1] < 0) {
                                    upperAngle = 0;
                                }
                            }
                        }
                    }
                }
                // With no turn the arc spans 0 to 90. upperAngle then becomes 180 plus the turn,
                // which below makes location itself the top-left corner.
                startAngle = 0 - upperAngle;
                endAngle = 90 - upperAngle;
                setToolTipSide(3872);
                tmpStartAngle = 180;
                upperAngle = tmpStartAngle + upperAngle;
                break;
            case DOWN_LEFT:
                tmpStartAngle = 90;
                if (screenSize.getHeight() < offsetY + preferredSize.getHeight() && 0 > offsetX - preferredSize.getWidth()) {
                    upperAngle = 180;
                } else {
                    if (screenSize.getHeight() < offsetY + preferredSize.getHeight()) {
                        upperAngle = 270;
                    } else {
                        if (0 > offsetX - preferredSize.getWidth()) {
                            upperAngle = 90;
                        } else {
                            if (rotatePoint(location.x, location.y + preferredSize.getHeight(), location.x, location.y, -upperAngle)[0] > screenSize.getWidth()) {
                                upperAngle = 0;
                            } else {
                                if (rotatePoint(location.x - preferredSize.getWidth(), location.y, location.x, location.y, -upperAngle)[1] < 0) {
                                    upperAngle = 0;
                                }
                            }
                        }
                    }
                }
                startAngle = tmpStartAngle - upperAngle;
                endAngle = 180 - upperAngle;

                setToolTipSide(3872);
                tmpStartAngle = 90;
                upperAngle = tmpStartAngle + upperAngle;
                break;
            case UP_LEFT:
                if (0 > offsetY - preferredSize.getHeight() && 0 > offsetX - preferredSize.getWidth()) {
                    upperAngle = 180;
                } else {
                    if (0 > offsetY - preferredSize.getHeight()) {
                        upperAngle = 90;
                    } else {
                        if (0 > offsetX - preferredSize.getWidth()) {
                            upperAngle = 270;
                        } else {
                            if (rotatePoint(location.x, location.y - preferredSize.getHeight(), location.x, location.y, -upperAngle)[0] > screenSize.getWidth()) {
                                upperAngle = 0;
                            } else {
                                if (rotatePoint(location.x - preferredSize.getWidth(), location.y, location.x, location.y, -upperAngle)[1] > screenSize.getHeight()) {
                                    upperAngle = 0;
                                }
                            }
                        }
                    }
                }
                // UP_LEFT spans 180 to 270 and, unlike the other cases, adds no base angle to
                // upperAngle, so an untilted menu falls to the default corner of location minus
                // the frame size.
                startAngle = 180 - upperAngle;
                endAngle = 270 - upperAngle;

                setToolTipSide(3873);
                break;
            case UP_RIGHT:
                if (0 > offsetY - preferredSize.getHeight() && screenSize.getWidth() < offsetX + preferredSize.getWidth()) {
                    upperAngle = 180;
                } else {
                    if (0 > offsetY - preferredSize.getHeight()) {
                        upperAngle = 270;
                    } else {
                        if (screenSize.getWidth() < offsetX + preferredSize.getWidth()) {
                            upperAngle = 90;
                        } else {
                            if (rotatePoint(location.x, location.y - preferredSize.getHeight(), location.x, location.y, -upperAngle)[0] < 0) {
                                upperAngle = 0;
                            } else {
                                if (rotatePoint(location.x + preferredSize.getWidth(), location.y, location.x, location.y, -upperAngle)[1] > screenSize.getHeight()) {
                                    upperAngle = 0;
                                }
                            }
                        }
                    }
                }
                tmpStartAngle = 270;
                startAngle = tmpStartAngle - upperAngle;
                endAngle = 360 - upperAngle;
                setToolTipSide(3873);
                upperAngle = tmpStartAngle + upperAngle;
                break;
        }
        // The default corner covers finalAngle below 90, including negative values; the checks
        // below move the corner so the frame sits on the side the arc opens toward.
        topLeftOfMenu.x = location.x - preferredSize.getWidth();
        topLeftOfMenu.y = location.y - preferredSize.getHeight();

        float finalAngle = (upperAngle % 360);
        // Example: DOWN_LEFT with no turn leaves upperAngle at 90, so the frame extends left of
        // and below location.
        if (finalAngle >= 90 && finalAngle < 180) {
            topLeftOfMenu.x = location.x - preferredSize.getWidth();
            topLeftOfMenu.y = location.y;
        }
        if (finalAngle >= 180 && finalAngle < 270) {
            topLeftOfMenu.x = location.x;
            topLeftOfMenu.y = location.y;
        }
        if (finalAngle >= 270 && finalAngle < 360) {
            topLeftOfMenu.x = location.x;
            topLeftOfMenu.y = location.y - preferredSize.getHeight();
        }

        setArcAngles(startAngle, endAngle);


        // postInvalidate queues a redraw and may be called from a non-UI thread.
        this.postInvalidate();
    }

    /**
     * A null location is ignored. performClick then runs any OnClickListener registered on this
     * view and reports the click for accessibility.
     */
    public void showAt(PointF location, ArcDirection wanted, float angle, Size screenSize) {
        if (location == null) return;
        layoutMenu(location, wanted, angle, screenSize);
        performClick();
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Records the raw screen coordinates of every touch, replacing the corner layoutMenu
        // computed; returning false leaves the event for other handlers.
        topLeftOfMenu.x = motionEvent.getRawX();
        topLeftOfMenu.y = motionEvent.getRawY();
        return false;
    }


}
