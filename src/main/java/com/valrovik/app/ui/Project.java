/*
 * Holds one project's fixed fields from its parsed file, plus a duration read from the video on
 * request and a thumbnail that callers set. The duration stays 0 and the thumbnail stays null
 * until readDuration or setThumbnail runs.
 */
package com.valrovik.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.format.DateFormat;

import java.io.File;

// A project of the editor: its project file (the source id) names the video it belongs to
public class Project {

    public enum Type {DRAFT, FINISHED}

    /**
     * Path of the project file itself; ProjectParser passes the parsed file's path here.
     */
    private final String sourceId;
    private final String filePath;
    private final Type type;
    private final int maskCount;
    private long durationMs = 0;
    private Bitmap thumbnail = null;

    public Project(String sourceId, String filePath, Type type, int maskCount) {
        this.sourceId = sourceId;
        this.filePath = filePath;
        this.type = type;
        this.maskCount = maskCount;
    }

    public String getSourceId() {
        return sourceId;
    }

    // the project's video
    public String getFilePath() {
        return filePath;
    }

    public Type getType() {
        return type;
    }

    public int getMaskCount() {
        return maskCount;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLastModified() {
        // Dates the project file, not the video, to the minute, in year-month-day hours:minutes
        // form.
        return DateFormat.format("yyyy-MM-dd HH:mm", new File(sourceId).lastModified()).toString();
    }

    public void readDuration(Context context) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(context, Uri.fromFile(new File(filePath)));
            // Any failure, including a missing duration that makes parseLong throw, is printed and
            // leaves the previous value in place.
            durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
