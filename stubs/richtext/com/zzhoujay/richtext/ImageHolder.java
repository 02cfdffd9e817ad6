/*
 * Stand-in for the RichText library: one <img> of a render, with the display size the ImageFixCallback may
 * change (0 = not set) and how the image is scaled into that box.
 */
package com.zzhoujay.richtext;

public class ImageHolder {
    /** none: the image fills its box; fit_center: scaled to fit inside the box, centred, aspect kept. */
    public enum ScaleType { none, fit_center }

    final String source;
    final int position;
    private int width;
    private int height;
    ScaleType scaleType;

    ImageHolder(String source, int position, ScaleType scaleType) {
        this.source = source;
        this.position = position;
        this.scaleType = scaleType;
    }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    /** The size used for an image whose holder has no width/height; starts as the image's own size. */
    public static class SizeHolder {
        int width;
        int height;

        SizeHolder(int width, int height) { this.width = width; this.height = height; }

        public void setSize(int width, int height) { this.width = width; this.height = height; }
    }
}
