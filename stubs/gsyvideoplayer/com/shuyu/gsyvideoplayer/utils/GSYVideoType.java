/*
 * Stand-in for GSYVideoPlayer's global display settings. This stand-in always shows the video centred at
 * its own aspect ratio (SCREEN_TYPE_DEFAULT) in an android.widget.VideoView; the values are only kept.
 */
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {
    private GSYVideoType() { }

    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int showType = SCREEN_TYPE_DEFAULT;
    private static int renderType = 0;

    public static void setShowType(int type) { showType = type; }

    public static void setRenderType(int type) { renderType = type; }
}
