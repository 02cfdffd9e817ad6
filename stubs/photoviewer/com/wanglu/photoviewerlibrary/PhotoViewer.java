/*
 * Stand-in for the PhotoViewer library: shows a list of image urls full screen in a Dialog holding an
 * androidx ViewPager of ImageViews (the caller loads each image through ShowImageViewInterface), opened at
 * the current page, with an "n/total" counter; a tap closes it. Upstream is a Kotlin object: here a final
 * class whose static setData(...) returns INSTANCE, so Kotlin's PhotoViewer.setData(...).setCurrentPage(...)
 * chain compiles unchanged. Built in code.
 */
package com.wanglu.photoviewerlibrary;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public final class PhotoViewer {
    public static final PhotoViewer INSTANCE = new PhotoViewer();

    /** Loads url into iv (e.g. with Glide). */
    public interface ShowImageViewInterface {
        void show(ImageView iv, String url);
    }

    private final List<String> data = new ArrayList<>();
    private int currentPage;
    private ShowImageViewInterface showImageView;
    private OnLongClickListener longClickListener;

    private PhotoViewer() { }

    /** The urls to show (null: none). Starts a new chain: page 0, listeners kept until replaced. */
    public static PhotoViewer setData(ArrayList<String> data) {
        INSTANCE.data.clear();
        if (data != null) INSTANCE.data.addAll(data);
        INSTANCE.currentPage = 0;
        return INSTANCE;
    }

    public PhotoViewer setCurrentPage(int page) { currentPage = page; return this; }

    /** The list the thumbnails sit in (upstream animates from it); this stand-in opens without animation. */
    public PhotoViewer setImgContainer(RecyclerView container) { return this; }

    public PhotoViewer setShowImageViewInterface(ShowImageViewInterface i) { showImageView = i; return this; }

    public PhotoViewer setOnLongClickListener(OnLongClickListener l) { longClickListener = l; return this; }

    /** Opens the viewer over activity; does nothing when there are no urls. */
    public void start(AppCompatActivity activity) {
        if (activity == null || data.isEmpty()) return;
        final List<String> urls = new ArrayList<>(data);
        final ShowImageViewInterface loader = showImageView;
        final OnLongClickListener longClick = longClickListener;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        final TextView counter = new TextView(activity);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(16);
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        counter.setPadding(pad, pad, pad, pad);

        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return urls.size(); }

            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(v -> dialog.dismiss());
                iv.setOnLongClickListener(v -> {
                    if (longClick != null) longClick.onLongClick(v);
                    return longClick != null;
                });
                container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (loader != null) loader.show(iv, urls.get(position));
                return iv;
            }

            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { counter.setText((position + 1) + "/" + urls.size()); }
        });
        int page = Math.max(0, Math.min(currentPage, urls.size() - 1));
        pager.setCurrentItem(page, false);
        counter.setText((page + 1) + "/" + urls.size());

        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        dialog.setContentView(root);
        dialog.show();
    }
}
