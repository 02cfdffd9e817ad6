/*
 * Stand-in for GSYVideoPlayer's detail-page activity base: the subclass supplies the player view and the
 * option builder; initVideoBuilderMode() applies the builder to the player. The player is paused / resumed
 * with the activity and released when it is destroyed.
 */
package com.shuyu.gsyvideoplayer;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends GSYBaseVideoPlayer> extends AppCompatActivity {

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    /** Called by the upstream player's full-screen button; this stand-in has none. */
    public abstract void clickForFullScreen();

    /** Whether the detail page follows the device rotation; not used by this stand-in. */
    public abstract boolean getDetailOrientationRotateAuto();

    /** Applies getGSYVideoOptionBuilder() to getGSYVideoPlayer(). */
    public void initVideoBuilderMode() {
        T player = getGSYVideoPlayer();
        GSYVideoOptionBuilder builder = getGSYVideoOptionBuilder();
        if (player != null && builder != null) builder.build(player);
    }

    @Override protected void onPause() {
        super.onPause();
        T player = getGSYVideoPlayer();
        if (player != null) player.onVideoPause();
    }

    @Override protected void onResume() {
        super.onResume();
        T player = getGSYVideoPlayer();
        if (player != null) player.onVideoResume();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        T player = getGSYVideoPlayer();
        if (player != null) player.release();
    }
}
