/*
 * Stand-in for XUpdate's UpdateManager: download(url, listener) hands the download to the
 * IUpdateHttpService set with XUpdate.get().setIUpdateHttpService(...) as
 * download(url, apkCacheDir, fileName, DownloadCallback) and forwards its callbacks to the
 * OnFileDownloadListener on the main thread; when onCompleted(file) returns true the APK is
 * installed with _XUpdate.startInstallApk. Errors also reach the OnUpdateFailureListener
 * (code UpdateError.DOWNLOAD_FAILED).
 */
package com.xuexiang.xupdate;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.FileUtils;

import java.io.File;

public class UpdateManager {
    private final Context mContext;
    private final String mApkCacheDir;
    private final IUpdateHttpService mService;

    UpdateManager(Builder builder) {
        mContext = builder.context;
        mApkCacheDir = builder.apkCacheDir;
        mService = XUpdate.get().mIUpdateHttpService;
    }

    public void download(final String downloadUrl, final OnFileDownloadListener listener) {
        if (mService == null) {
            fail(listener, new IllegalStateException("XUpdate: no IUpdateHttpService set"));
            return;
        }
        String dir = mApkCacheDir != null ? mApkCacheDir
                : new File(mContext.getCacheDir(), "xupdate").getAbsolutePath();
        new File(dir).mkdirs();
        mService.download(downloadUrl, dir, apkName(downloadUrl), new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                XUpdate.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final float progress, final long total) {
                XUpdate.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(progress, total);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final File file) {
                XUpdate.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null || listener.onCompleted(file)) {
                            _XUpdate.startInstallApk(mContext, file);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                fail(listener, throwable);
            }
        });
    }

    private static void fail(final OnFileDownloadListener listener, final Throwable t) {
        XUpdate.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(t);
                }
            }
        });
        XUpdate.onUpdateError(new UpdateError(UpdateError.DOWNLOAD_FAILED, String.valueOf(t)));
    }

    /** Last path segment of the URL (query and fragment dropped), ending in .apk. */
    static String apkName(String url) {
        String s = url == null ? "" : url;
        int cut = s.length();
        for (char c : new char[]{'?', '#'}) {
            int i = s.indexOf(c);
            if (i >= 0 && i < cut) {
                cut = i;
            }
        }
        s = s.substring(0, cut);
        String name = s.substring(s.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = "update";
        }
        return name.endsWith(".apk") ? name : name + ".apk";
    }

    public static class Builder {
        final Context context;
        String apkCacheDir;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder apkCacheDir(String apkCacheDir) {
            this.apkCacheDir = apkCacheDir;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }
}
