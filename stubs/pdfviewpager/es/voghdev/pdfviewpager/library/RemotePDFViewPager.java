/*
 * Stand-in for PdfViewPager's RemotePDFViewPager: a ViewPager that, once constructed, downloads
 * the PDF with OkHttp on a background thread into <context cacheDir>/<file name from the URL>
 * (FileUtil.extractFileNameFromURL) and reports to the listener on the main thread:
 * onProgressUpdate(bytesRead, totalBytes or -1), then onSuccess(url, destinationPath) or
 * onFailure(e). The caller sets a PDFPagerAdapter on it after onSuccess.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RemotePDFViewPager extends ViewPager {
    private static OkHttpClient sClient;

    private final Handler mMain = new Handler(Looper.getMainLooper());

    public RemotePDFViewPager(Context context, final String pdfUrl, final DownloadFile.Listener listener) {
        super(context);
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(app, pdfUrl, listener);
            }
        }, "RemotePDFViewPager").start();
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    private void download(Context context, final String url, final DownloadFile.Listener listener) {
        String name = FileUtil.extractFileNameFromURL(url);
        final File dest = new File(context.getCacheDir(), name);
        File tmp = new File(context.getCacheDir(), name + ".part");
        try {
            if (name.isEmpty()) {
                throw new IOException("No file name in URL " + url);
            }
            final int[] progress = fetch(url, tmp, listener);
            if ((dest.exists() && !dest.delete()) || !tmp.renameTo(dest)) {
                throw new IOException("Cannot write " + dest);
            }
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgressUpdate(progress[0], progress[1]);
                    listener.onSuccess(url, dest.getAbsolutePath());
                }
            });
        } catch (final Exception e) {
            tmp.delete();
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(e);
                }
            });
        }
    }

    /** Downloads into tmp; returns {bytes read, total}. */
    private int[] fetch(String url, File tmp, final DownloadFile.Listener listener) throws IOException {
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            final int total = (int) Math.min(Integer.MAX_VALUE, body.contentLength());
            long lastReport = 0;
            int read = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    read += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 100) {
                        lastReport = now;
                        final int soFar = read;
                        mMain.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressUpdate(soFar, total);
                            }
                        });
                    }
                }
            }
            return new int[]{read, total < 0 ? read : total};
        }
    }
}
