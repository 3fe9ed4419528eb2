/*
 * Serves video rows to the app under test from a static in-memory SQLite table. Tests seed rows
 * with add, which also writes a small PNG and registers a duration for the row's URI with
 * Robolectric's metadata shadow. query serves the rows and remembers the cursor, while getType and
 * openFile look up one row by the id at the end of the URI. The table exists only after onCreate,
 * so add must follow the provider's registration.
 */
package com.valrovik.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

// The device's media store for the authority "media": videos, each _data file served as the video's picture
public class Media extends ContentProvider {
    /**
     * The external video collection URI; query answers only this exact URI, and each added row's
     * URI is this URI plus its id.
     */
    static final Uri VIDEOS = MediaStore.Video.Media.getContentUri("external");
    static SQLiteDatabase db;
    static Cursor last; // the videos last asked for

    // a video of the given mime type and duration; its thumbnail loads unless broken
    static Uri add(int id, String name, String mime, int millis, boolean broken) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".png");
        // A broken video gets no file at all, so openFile later fails with FileNotFoundException
        // when its picture is read.
        if (!broken)
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Columns in order: _id, _data (the PNG path), display name, size fixed at 1, datetaken
        // equal to the id so that higher ids sort as newer, and mime type.
        db.execSQL("insert into v values(?,?,?,1,?,?)", new Object[]{id, png.getPath(), name, id, mime});
        Uri uri = ContentUris.withAppendedId(VIDEOS, id);
        // Keyed by a data source built from the same content URI, so the retriever reports millis
        // as this video's duration.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        return uri;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database; the static field is replaced each time a
        // provider is created.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table v(_id,_data,_display_name,_size,datetaken,mime)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Any other URI yields null; the result is also kept in last so tests can check that it
        // was closed.
        return VIDEOS.equals(uri) ? last = db.query("v", projection, selection, args, null, null, sort) : null;
    }

    private static String column(String name, Uri uri) {
        // Reads one value for the id parsed from the URI's last segment;
        // DatabaseUtils.stringForQuery throws if no row matches.
        return DatabaseUtils.stringForQuery(db, "select " + name + " from v where _id=" + ContentUris.parseId(uri), null);
    }

    @Override
    public String getType(Uri uri) {
        return column("mime", uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the row's _data file, the PNG written by add, read-only.
        return ParcelFileDescriptor.open(new File(column("_data", uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
