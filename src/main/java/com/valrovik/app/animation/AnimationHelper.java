/*
 * Loads an animation resource by id and starts it on a view in one call.
 */
package com.valrovik.app.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

    public static void startAnimation(Context context, View view, int animationId) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animationId));
    }
}
