/*
 * Stand-in for XUpdate's OnFileDownloadListener: callbacks of UpdateManager.download, all on the
 * main thread. progress is a fraction 0..1; onCompleted returns true to have the APK installed.
 */
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
