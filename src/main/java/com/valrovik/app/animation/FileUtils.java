/*
 * Builds and queries the app's private folder tree under the files directory, and adds permission
 * checks, a package lookup, log writing and Uri helpers. createAppDirs must run before the other
 * folder methods, because it alone sets the static appDataPath. Until then the getters return
 * null, and clearAppDataFiles and listRecentProjects do nothing. writeLogFile calls createAppDirs
 * itself, so logging works on a fresh start.
 */
package com.valrovik.app.animation;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrovik.app.cache.CacheHelper;
import com.valrovik.app.ui.ProjectParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// The app's folders: <files>/MoodMark/ with projects/ (a folder per project), temp/ and logs/
public class FileUtils {

    private static final String PROJECTS = "projects", TEMP = "temp", LOGS = "logs";
    /**
     * Absolute root path with a trailing separator, shared by every folder helper; null until
     * createAppDirs runs.
     */
    private static String appDataPath = null;

    public static String getAppDataPath() {
        return appDataPath;
    }

    private static File appDir(String name) {
        return new File(appDataPath, name);
    }

    /**
     * True if the folder already exists or mkdirs creates it with its parents; false if a file of
     * that name is in the way.
     */
    private static boolean makeDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createAppDirs(Context context) {
        appDataPath = new File(context.getFilesDir(), "MoodMark").getAbsolutePath() + File.separator;
        // The non-short-circuit & makes all three folders get attempted even when an earlier one
        // fails; the result is true only if all three exist afterwards.
        return makeDir(appDir(PROJECTS)) & makeDir(appDir(TEMP)) & makeDir(appDir(LOGS));
    }

    // the public folder of the exported videos
    public static boolean createPublicDirs(Context context) {
        return makeDir(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "MoodMark"));
    }

    public static boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // true when granted; otherwise asks the user and answers false
    public static boolean requestReadStoragePermission(Activity activity) {
        return requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 1);
    }

    public static boolean requestWriteStoragePermission(Activity activity) {
        return requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
    }

    /**
     * The request codes, 1 for read and 2 for write, let the activity's permission-result callback
     * tell the two answers apart.
     */
    private static boolean requestPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * Looks the package up with flags 0; a NameNotFoundException is answered as false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void writeLogFile(Context context, String name, String message) {
        createAppDirs(context);
        // Files are named name_<millis>.txt, so repeated logs under one name stay apart. A write
        // failure is printed and swallowed, so callers never see it.
        try (FileWriter writer = new FileWriter(new File(appDir(LOGS), name + "_" + System.currentTimeMillis() + ".txt"))) {
            writer.write(message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean hasLogFiles() {
        File[] logs = getLogFiles();
        return logs != null && logs.length > 0;
    }

    public static File[] getLogFiles() {
        return appDataPath == null ? null : appDir(LOGS).listFiles();
    }

    public static String getTempFilesPath() {
        return appDataPath == null ? null : appDir(TEMP).getAbsolutePath();
    }

    // the folder of the project the editor opens
    public static void initProjectPath(String path) {
        makeDir(new File(path));
    }

    public static void clearAppDataFiles() {
        if (appDataPath == null)
            return;
        // Deleting the temp folder with its contents and then recreating it leaves an empty temp
        // folder in place.
        CacheHelper.deleteRecursive(appDir(TEMP));
        makeDir(appDir(TEMP));
    }

    // the project files, newest first
    public static List<String> listRecentProjects(int max) {
        List<File> projects = new ArrayList<>();
        // Only direct subfolders that hold a project file count; loose files and folders without
        // one are skipped.
        File[] folders = appDataPath == null ? null : appDir(PROJECTS).listFiles();
        if (folders != null)
            for (File folder : folders) {
                File projectFile = new File(folder, ProjectParser.PROJECT_FILE);
                if (projectFile.isFile())
                    projects.add(projectFile);
            }
        // Newest modification time comes first: projects changed at times 300, 100 and 200 are
        // ordered 300, 200, 100.
        projects.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> paths = new ArrayList<>();
        // Caps the result at max: five projects with max 3 give the three newest, and fewer
        // projects than max give them all.
        for (File projectFile : projects.subList(0, Math.min(max, projects.size())))
            paths.add(projectFile.getAbsolutePath());
        return paths;
    }

    public static String getFileExtension(Uri uri, Context context) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        return MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        // Non-content Uris return their path directly; content Uris return the DATA column of the
        // first row, or null when the query finds nothing.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        }
        return null;
    }
}
