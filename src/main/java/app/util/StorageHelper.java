/*
 * Resolves named folders under the app's own files storage and creates them on demand. getPath and
 * getDownloadDir only choose a folder name and both go through getDirPath.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders for cached files, saved pictures and downloads.
 */
public class StorageHelper {

    /**
     * The path of the folder under the app's external files folder (the internal one when there
     * is no external storage); the folder is made when missing.
     */
    public static String getDirPath(Context context, String folder) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, for example
        // unmounted; the internal files folder is used instead.
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The folder named by the resource: its string value, else the resource's own name. */
    public static String getPath(Context context, int resId) {
        String folder;
        try {
            // getString throws when the id is not a string resource; that resource's entry name
            // then becomes the folder name.
            folder = context.getString(resId);
        } catch (Exception e) {
            folder = context.getResources().getResourceEntryName(resId);
        }
        return getDirPath(context, folder);
    }

    /** The folder that downloaded files go to. */
    public static File getDownloadDir(Context context) {
        // DIRECTORY_DOWNLOADS is used only as a folder name, so files land under the app's own
        // folder and not in the public Downloads folder.
        return new File(getDirPath(context, Environment.DIRECTORY_DOWNLOADS));
    }
}
