/*
 * Stands in for android-gif-drawable's native GifInfoHandle, so GifDrawable gets size, frame
 * count, timing and seeking from a GIF read with javax.imageio. openFile parses a file into an int
 * array, keeps it in the shared static list, and returns its 1-based position as the handle. The
 * other methods look that array up through gif and read or move its frame and position slots.
 * Frame start times are sums of stored frame durations, computed by start.
 */
package com.valrovik.app;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

// android-gif-drawable's native GIF handle on the JVM: decodes the file with javax.imageio (no pixels drawn)
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    // per handle: width, height, shown frame, position, frame durations
    static final List<int[]> gifs = new ArrayList<>();

    /**
     * Takes the named attribute of the first node with that tag in the native GIF tree; tree is
     * "stream" or "image".
     */
    static int read(IIOMetadata m, String tree, String node, String name) {
        IIOMetadataNode root = (IIOMetadataNode) m.getAsTree("javax_imageio_gif_" + tree + "_1.0");
        return Integer.parseInt(((IIOMetadataNode) root.getElementsByTagName(node).item(0)).getAttribute(name));
    }

    @Implementation
    protected static synchronized long openFile(String path) throws Exception {
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        r.setInput(ImageIO.createImageInputStream(new File(path)));
        // Four header slots plus one duration per frame; getNumImages(true) scans the whole file.
        int[] g = new int[r.getNumImages(true) + 4];
        g[0] = read(r.getStreamMetadata(), "stream", "LogicalScreenDescriptor", "logicalScreenWidth");
        g[1] = read(r.getStreamMetadata(), "stream", "LogicalScreenDescriptor", "logicalScreenHeight");
        // -1 makes the first renderFrame land on frame 0.
        g[2] = -1;
        for (int i = 4; i < g.length; i++)
            g[i] = 10 * read(r.getImageMetadata(i - 4), "image", "GraphicControlExtension", "delayTime");
        gifs.add(g);
        // The handle is the list size after adding, so the first is 1, never 0. The list is never
        // cleared.
        return gifs.size();
    }

    static synchronized int[] gif(long p) {
        return gifs.get((int) p - 1);
    }

    /**
     * With durations 1000, 2000, 2000: start(g, 2) is 3000, and start(g, 3) is 5000, the full
     * duration.
     */
    static int start(int[] g, int frame) {
        int sum = 0;
        for (int i = 0; i < frame; i++) sum += g[i + 4];
        return sum;
    }

    @Implementation
    protected static int getWidth(long p) {
        return gif(p)[0];
    }

    @Implementation
    protected static int getHeight(long p) {
        return gif(p)[1];
    }

    @Implementation
    protected static int getNumberOfFrames(long p) {
        return gif(p).length - 4;
    }

    @Implementation
    protected static int getCurrentFrameIndex(long p) {
        return gif(p)[2];
    }

    @Implementation
    protected static int getCurrentPosition(long p) {
        return gif(p)[3];
    }

    @Implementation
    protected static int getDuration(long p) {
        return start(gif(p), getNumberOfFrames(p));
    }

    // shows the next frame, answering how long it stays
    @Implementation
    protected static long renderFrame(long p, Bitmap buffer) {
        int[] g = gif(p);
        // Wraps after the last frame: with 3 frames, -1 goes to 0 and 2 goes to 0.
        g[2] = (g[2] + 1) % getNumberOfFrames(p);
        g[3] = start(g, g[2]);
        return g[g[2] + 4];
    }

    @Implementation
    protected static void seekToTime(long p, int position, Bitmap buffer) {
        int[] g = gif(p);
        // Moves to the last frame starting at or before position, stopping at the last frame
        // (index g.length - 5). With durations 1000, 2000, 2000 and a seek to 3500, it passes 1000
        // and 3000 and stops on frame 2.
        for (g[2] = 0; g[2] < g.length - 5 && start(g, g[2] + 1) <= position; g[2]++) ;
        // Positions past the end are clamped to the total duration.
        g[3] = Math.min(position, getDuration(p));
    }
}
