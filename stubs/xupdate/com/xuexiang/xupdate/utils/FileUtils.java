/* Stand-in for XUpdate's FileUtils: only the public Downloads folder path the app uses. */
package com.xuexiang.xupdate.utils;

import android.os.Environment;

public final class FileUtils {
    private FileUtils() {
    }

    public static String getExtDownloadsPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
    }
}
