/*
 * Stand-in for XUpdate's IUpdateHttpService: the network layer the app supplies (its
 * OKHttpUpdateHttpService). UpdateManager.download calls download(url, path, fileName, callback);
 * the callback may be called from any thread. onProgress takes a fraction 0..1 and the total size.
 */
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

public interface IUpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    void download(String url, String path, String fileName, DownloadCallback callback);

    void cancelDownload(String url);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable throwable);
    }

    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
