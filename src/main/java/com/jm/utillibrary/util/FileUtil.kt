package com.jm.utillibrary.util

import android.content.Context
import java.io.File

class FileUtil {
    /**
     * Deletes what the app keeps in its internal and external cache folders.
     */
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun deleteContents(dir: File?) {
        // Only the folders' contents go; a null folder, such as missing external storage, is
        // skipped.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
