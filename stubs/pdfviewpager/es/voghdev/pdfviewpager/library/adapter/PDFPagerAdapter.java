/*
 * Stand-in for PdfViewPager's PDFPagerAdapter: one ImageView per page, drawn with
 * android.graphics.pdf.PdfRenderer at the screen's width. pdfPath is an absolute path, or a file
 * name inside the context's cache dir (where RemotePDFViewPager saves). A file that cannot be
 * opened gives no pages. close() closes the renderer (pages drawn later stay blank).
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

public class PDFPagerAdapter extends PagerAdapter {
    private static final int MAX_SIDE = 4096;

    private final Context mContext;
    private ParcelFileDescriptor mFd;
    private PdfRenderer mRenderer;
    private int mPageCount;

    public PDFPagerAdapter(Context context, String pdfPath) {
        mContext = context;
        File file = new File(pdfPath);
        if (!file.isAbsolute() || !file.exists()) {
            file = new File(context.getCacheDir(), pdfPath);
        }
        try {
            mFd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mFd);
            mPageCount = mRenderer.getPageCount();
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setAdjustViewBounds(true);
        Bitmap bitmap = render(position);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        }
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private synchronized Bitmap render(int position) {
        if (mRenderer == null) {
            return null;
        }
        PdfRenderer.Page page = mRenderer.openPage(position);
        try {
            int pw = Math.max(1, page.getWidth());
            int ph = Math.max(1, page.getHeight());
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            float scale = width > 0 ? (float) width / pw : 2f;
            scale = Math.min(scale, (float) MAX_SIDE / Math.max(pw, ph));
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(pw * scale)),
                    Math.max(1, Math.round(ph * scale)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    public synchronized void close() {
        if (mRenderer != null) {
            try {
                mRenderer.close();
            } catch (RuntimeException ignored) {
                // already closed
            }
            mRenderer = null;
        }
        if (mFd != null) {
            try {
                mFd.close();
            } catch (IOException | RuntimeException ignored) {
                // already closed
            }
            mFd = null;
        }
    }
}
