// Stand-in for GStreamer's Android entry point (the native media framework, libgstreamer_android, is not in this tree):
// there is nothing to initialize here.
package org.freedesktop.gstreamer;

import android.content.Context;

public class GStreamer {

    public static void init(Context context) throws Exception {
    }
}
