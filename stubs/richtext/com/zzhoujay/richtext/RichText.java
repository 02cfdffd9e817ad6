/*
 * Stand-in for the RichText library: renders HTML into a TextView with android.text.Html.fromHtml. Each <img>
 * becomes a placeholder drawable that Glide fills in asynchronously (the text is then set again so the layout
 * takes the new size); the ImageFixCallback hooks let the caller size images. Renders bound to a tag are
 * kept until their images are done, so clear(tag) cancels what is still loading. A new render into the same
 * TextView cancels the older one. Main thread only.
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.richtext.callback.ImageFixCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RichText {
    /** tag -> renders bound to it that still have images loading. */
    private static final Map<Object, List<RichText>> BOUND = new HashMap<>();
    /** TextView -> its latest render. */
    private static final Map<TextView, WeakReference<RichText>> BY_VIEW = new WeakHashMap<>();
    private static File cacheDir;

    private final RichTextConfig config;
    private final TextView textView;
    private final Context appContext;
    private final List<Target<Drawable>> pending = new ArrayList<>();
    private Spanned text;
    private boolean cancelled;

    RichText(RichTextConfig config, TextView textView) {
        this.config = config;
        this.textView = textView;
        this.appContext = textView.getContext().getApplicationContext() != null
                ? textView.getContext().getApplicationContext() : textView.getContext();
    }

    /** Makes (if needed) the cache folder &lt;cacheDir&gt;/richText; image data itself is cached by Glide. */
    public static void initCacheDir(Context context) {
        if (cacheDir == null && context != null) {
            File dir = new File(context.getCacheDir(), "richText");
            if (dir.isDirectory() || dir.mkdirs()) cacheDir = dir;
        }
    }

    /** Rich text source; this stand-in reads it as HTML, like fromHtml. */
    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    /** Cancels the image loads of every render bound to tag; text already shown stays. */
    public static void clear(Object tag) {
        if (tag == null) return;
        List<RichText> list = BOUND.remove(tag);
        if (list == null) return;
        for (RichText rt : new ArrayList<>(list)) rt.cancel();
    }

    /** Drops bookkeeping left by renders that are finished or cancelled; loads still running go on. */
    public static void recycle() {
        for (Iterator<Map.Entry<Object, List<RichText>>> it = BOUND.entrySet().iterator(); it.hasNext(); ) {
            List<RichText> list = it.next().getValue();
            for (Iterator<RichText> r = list.iterator(); r.hasNext(); ) {
                RichText rt = r.next();
                if (rt.cancelled || rt.pending.isEmpty()) r.remove();
            }
            if (list.isEmpty()) it.remove();
        }
    }

    // ---- rendering ----

    void render() {
        WeakReference<RichText> prev = BY_VIEW.put(textView, new WeakReference<>(this));
        if (prev != null && prev.get() != null && prev.get() != this) prev.get().cancel();
        String source = config.source == null ? "" : config.source;
        Html.ImageGetter getter = new Html.ImageGetter() {
            int position = 0;

            @Override public Drawable getDrawable(String src) { return startImage(src, position++); }
        };
        text = Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, getter, null)
                : Html.fromHtml(source, getter, null);
        textView.setText(text);
        if (config.tag != null && !pending.isEmpty()) {
            List<RichText> list = BOUND.get(config.tag);
            if (list == null) BOUND.put(config.tag, list = new ArrayList<>());
            list.add(this);
        }
    }

    private Drawable startImage(final String src, int position) {
        final ImageHolder holder = new ImageHolder(src, position, config.scaleType);
        final ImageFixCallback fix = config.fixCallback;
        final UrlDrawable drawable = new UrlDrawable(config.scaleType);
        if (fix != null) fix.onInit(holder);
        drawable.setBounds(0, 0, Math.max(0, holder.getWidth()), Math.max(0, holder.getHeight()));
        if (src == null || src.isEmpty()) {
            if (fix != null) fix.onFailure(holder, new IllegalArgumentException("<img> without src"));
            return drawable;
        }
        if (fix != null) fix.onLoading(holder);
        drawable.setBounds(0, 0, Math.max(0, holder.getWidth()), Math.max(0, holder.getHeight()));

        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        int maxW = Math.max(1, dm.widthPixels);
        int maxH = Math.max(1, dm.heightPixels * 3);
        final CustomTarget<Drawable> target = new CustomTarget<Drawable>(maxW, maxH) {
            @Override public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                pending.remove(this);
                if (cancelled) return;
                int iw = Math.max(1, resource.getIntrinsicWidth());
                int ih = Math.max(1, resource.getIntrinsicHeight());
                ImageHolder.SizeHolder size = new ImageHolder.SizeHolder(iw, ih);
                if (fix != null) fix.onSizeReady(holder, iw, ih, size);
                int bw = holder.getWidth() > 0 ? holder.getWidth() : Math.max(1, size.width);
                int bh = holder.getHeight() > 0 ? holder.getHeight() : Math.max(1, size.height);
                int avail = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (holder.getWidth() <= 0 && avail > 0 && bw > avail) {
                    bh = Math.max(1, Math.round(bh * (avail / (float) bw)));
                    bw = avail;
                }
                if (fix != null) fix.onImageReady(holder, bw, bh);
                if (holder.getWidth() > 0) bw = holder.getWidth();
                if (holder.getHeight() > 0) bh = holder.getHeight();
                drawable.setInner(resource);
                drawable.setBounds(0, 0, bw, bh);
                refresh();
            }

            @Override public void onLoadCleared(Drawable placeholder) {
                drawable.setInner(null);
            }
        };
        pending.add(target);
        Glide.with(appContext)
                .load(src)
                .downsample(DownsampleStrategy.CENTER_INSIDE)
                .listener(new RequestListener<Drawable>() {
                    @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> t, boolean first) {
                        pending.remove(target);
                        if (!cancelled && fix != null) fix.onFailure(holder, e != null ? e : new Exception("image load failed: " + src));
                        return false;
                    }

                    @Override public boolean onResourceReady(Drawable r, Object model, Target<Drawable> t, DataSource ds, boolean first) {
                        return false;
                    }
                })
                .into(target);
        return drawable;
    }

    /** Sets the text again so the TextView lays out the new image size, if this is still its render. */
    private void refresh() {
        WeakReference<RichText> cur = BY_VIEW.get(textView);
        if (cur != null && cur.get() == this && text != null) textView.setText(text);
        if (pending.isEmpty()) unbind();
    }

    private void cancel() {
        if (cancelled) return;
        cancelled = true;
        for (Target<Drawable> t : new ArrayList<>(pending)) Glide.with(appContext).clear(t);
        pending.clear();
        unbind();
    }

    private void unbind() {
        if (config.tag == null) return;
        List<RichText> list = BOUND.get(config.tag);
        if (list != null && list.remove(this) && list.isEmpty()) BOUND.remove(config.tag);
    }

    /** Placeholder in the ImageSpan; draws the loaded image inside its bounds per the scale type. */
    static final class UrlDrawable extends Drawable {
        private final ImageHolder.ScaleType scaleType;
        private Drawable inner;

        UrlDrawable(ImageHolder.ScaleType scaleType) { this.scaleType = scaleType; }

        void setInner(Drawable d) { inner = d; invalidateSelf(); }

        @Override public void draw(Canvas canvas) {
            Drawable d = inner;
            if (d == null) return;
            int w = getBounds().width(), h = getBounds().height();
            if (scaleType == ImageHolder.ScaleType.fit_center) {
                int iw = Math.max(1, d.getIntrinsicWidth()), ih = Math.max(1, d.getIntrinsicHeight());
                float s = Math.min(w / (float) iw, h / (float) ih);
                int dw = Math.round(iw * s), dh = Math.round(ih * s);
                int l = getBounds().left + (w - dw) / 2, t = getBounds().top + (h - dh) / 2;
                d.setBounds(l, t, l + dw, t + dh);
            } else {
                d.setBounds(getBounds());
            }
            d.draw(canvas);
        }

        @Override public void setAlpha(int alpha) { if (inner != null) inner.setAlpha(alpha); }

        @Override public void setColorFilter(ColorFilter cf) { if (inner != null) inner.setColorFilter(cf); }

        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
