package com.valrovik.app.customarcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// The frame of an arc menu: holds the ArcLayout of the menu's items
public class BaseArcMenu extends FrameLayout {

    protected final ArcLayout arcLayout;
    protected int toolTipSide = 0; // 3872: the tooltips go below the items, 3873: above them

    public BaseArcMenu(Context context) {
        this(context, null);
    }

    public BaseArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcLayout = new ArcLayout(context);
        addView(arcLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setToolTipSide(int side) {
        toolTipSide = side;
    }

    public void setArcAngles(float startAngle, float endAngle) {
        arcLayout.setArc(startAngle, endAngle);
    }
}
