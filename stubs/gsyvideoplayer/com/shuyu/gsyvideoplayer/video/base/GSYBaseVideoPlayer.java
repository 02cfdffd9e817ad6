/*
 * Stand-in for GSYVideoPlayer's base player view: the operations GSYVideoOptionBuilder and
 * GSYBaseActivityDetail use; StandardGSYVideoPlayer implements them.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public GSYBaseVideoPlayer(Context context) { super(context); }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Sets the video url (played by startPlayLogic) and the title; stops what was playing. */
    public abstract void setUp(String url, boolean cacheWithPlay, String title);

    /** The cover shown until playback starts (null removes it). */
    public abstract void setThumbImageView(View view);

    /** Plays the url from setUp (resumes if paused). */
    public abstract void startPlayLogic();

    public abstract void onVideoPause();

    public abstract void onVideoResume();

    /** Stops playback and releases the player. */
    public abstract void release();
}
