/*
 * Holds one video's content URI, display name, duration in milliseconds and size in bytes, all
 * fixed at construction. A thumbnail bitmap starts null and is assigned later.
 */
package com.valrovik.app.video;

import android.graphics.Bitmap;
import android.net.Uri;

public class VideoItem {
    private final Uri uri;
    private final String displayName;
    private final long durationMs;
    private final long sizeBytes;
    /**
     * This field is not final and the constructor doesn't set it, so it stays null until
     * setThumbnail is called. The adapter treats null as not loaded yet.
     */
    private  Bitmap thumbnail;


    public long getDuration(){
        return durationMs;
    }
    public String getName(){
        return displayName;
    }
    public long getSize(){
        return sizeBytes;
    }

    public VideoItem(Uri uri, String displayName, long durationMs, long sizeBytes){
        this.uri = uri;
        this.displayName = displayName;
        this.durationMs = durationMs;
        this.sizeBytes = sizeBytes;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public Uri getUri(){
        return uri;
    }



    public void setThumbnail(Bitmap thumbnail){
        this.thumbnail = thumbnail;

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
