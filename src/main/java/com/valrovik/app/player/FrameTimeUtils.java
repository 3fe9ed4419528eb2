package com.valrovik.app.player;

import android.content.Context;

public class FrameTimeUtils {

    private static boolean nativeLoaded = false;

    public static boolean isNativeLoaded() {
        return nativeLoaded;
    }

    // loads the app's native library (HomeActivity's native methods live there)
    public static void loadNative(Context context) {
        System.loadLibrary("native-lib");
        // Set only once loadLibrary returns; if it throws, the flag stays false.
        nativeLoaded = true;
    }
}
