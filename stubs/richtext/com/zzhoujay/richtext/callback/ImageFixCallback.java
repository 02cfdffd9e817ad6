/*
 * Stand-in for the RichText library: hooks that let the caller size each <img> of a render. Width/height
 * left at 0 on the holder mean "not set" (the image's own size, scaled down to the TextView's width).
 */
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public interface ImageFixCallback {
    /** The <img> was found; its placeholder takes the holder's size (if set). */
    void onInit(ImageHolder holder);

    /** The image is being fetched. */
    void onLoading(ImageHolder holder);

    /** The image arrived with this size; sizeHolder is the size used when the holder has no width/height. */
    void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder);

    /** The image is shown in a width x height box (the holder's size, if set afterwards, wins). */
    void onImageReady(ImageHolder holder, int width, int height);

    /** Loading failed; the placeholder stays. */
    void onFailure(ImageHolder holder, Exception e);
}
