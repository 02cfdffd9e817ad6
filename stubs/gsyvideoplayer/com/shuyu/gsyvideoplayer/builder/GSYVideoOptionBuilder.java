/*
 * Stand-in for GSYVideoPlayer's option builder: collects the player options; build(player) applies the url,
 * title and cover. The gesture / rotation / full-screen options are kept but have no effect here.
 */
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoOptionBuilder {
    private View thumbImageView;
    private String url;
    private boolean cacheWithPlay;
    private String videoTitle;
    private boolean isTouchWiget = true;
    private boolean rotateViewAuto = true;
    private boolean lockLand;
    private boolean showFullAnimation = true;
    private boolean needLockFull;
    private float seekRatio = 1f;

    public GSYVideoOptionBuilder() { }

    public GSYVideoOptionBuilder setThumbImageView(View view) { thumbImageView = view; return this; }

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { this.cacheWithPlay = cacheWithPlay; return this; }

    public GSYVideoOptionBuilder setVideoTitle(String title) { videoTitle = title; return this; }

    /** [sic] whether touch gestures (seek / volume / brightness) are on. */
    public GSYVideoOptionBuilder setIsTouchWiget(boolean on) { isTouchWiget = on; return this; }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean auto) { rotateViewAuto = auto; return this; }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) { this.lockLand = lockLand; return this; }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) { showFullAnimation = show; return this; }

    public GSYVideoOptionBuilder setNeedLockFull(boolean need) { needLockFull = need; return this; }

    public GSYVideoOptionBuilder setSeekRatio(float ratio) { seekRatio = ratio; return this; }

    /** Gives the player the cover view, url and title (playback starts with startPlayLogic). */
    public void build(GSYBaseVideoPlayer player) {
        if (player == null) return;
        player.setThumbImageView(thumbImageView);
        player.setUp(url, cacheWithPlay, videoTitle);
    }
}
