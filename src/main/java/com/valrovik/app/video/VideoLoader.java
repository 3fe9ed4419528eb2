/*
 * Queries the external video collection of MediaStore, newest first by DATE_TAKEN. It reads each
 * row's duration through MediaMetadataRetriever and keeps only rows whose extension is "mp4".
 * Collecting stops after limit videos are kept or the rows run out.
 */
package com.valrovik.app.video;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.valrovik.app.animation.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoLoader {
    /**
     * Returns a new ArrayList. If something goes wrong outside the per-row handler, it returns the
     * videos collected up to that point.
     */
    public static ArrayList<VideoItem> loadVideos(ContentResolver cr, Context context, int limit){
        List<VideoItem> videos = new ArrayList<>();

        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE
        };

        Uri videoUriExternal;
        // From Android Q on, the URI comes from the named external volume; older versions use the
        // fixed EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoUriExternal = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }else{
            videoUriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        }

        Cursor videoCursor = cr.query(videoUriExternal ,projection,null,null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            int i=0;

            // With no rows, the first getLong below throws. The outer catch then closes the cursor
            // and releases the retriever, and an empty list is returned.
            videoCursor.moveToFirst();

            int idCol = videoCursor.getColumnIndexOrThrow(projection[0]);
            int nameCol = videoCursor.getColumnIndexOrThrow(projection[2]);
            int sizeCol = videoCursor.getColumnIndexOrThrow(projection[3]);

            Uri uri;
            String name, extension;

            long size;
            long id;
            long duration;

            // the first row is always read, further rows only while under the limit
            do {
                size = videoCursor.getLong(sizeCol);
                id = videoCursor.getLong(idCol);
                name = videoCursor.getString(nameCol);

                uri = ContentUris.withAppendedId(videoUriExternal,id);

                // A row whose duration can't be read or parsed is skipped here without ending the
                // loop.
                try {
                    retriever.setDataSource(context, uri);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Long.parseLong(time);

                    extension = FileUtils.getFileExtension(uri, context);
                    if(extension != null && extension.equals("mp4")){
                        videos.add(new VideoItem(uri, name, duration, size));
                        // i counts only kept videos, so with limit 3 the loop can read many rows
                        // before three mp4 files are found.
                        i++;

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } while (videoCursor.moveToNext() && i < limit);
            // This is the normal exit; the catch block repeats the release and close for the
            // failing path.
            retriever.release();
            videoCursor.close();
        }catch (Exception e){
            e.printStackTrace();
            if (videoCursor != null) videoCursor.close();
            try {
                retriever.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return new ArrayList<>(videos);


    }
}
