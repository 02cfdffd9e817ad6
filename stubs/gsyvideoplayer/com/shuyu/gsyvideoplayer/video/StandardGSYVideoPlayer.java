/*
 * Stand-in for GSYVideoPlayer's standard player view: a FrameLayout (usable from a layout) holding an
 * android.widget.VideoView, a container for the cover (thumb) view, a top bar with a back ImageView and a
 * title TextView, and a centred start button. The start button and a tap on the picture toggle play/pause;
 * startPlayLogic() plays the url given by GSYVideoOptionBuilder.build. Built in code.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Plays the video in a framework VideoView with only play/pause, back and title controls, unlike
 * GSYVideoPlayer's standard player, which also has a seek bar, time labels and a full-screen
 * button.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    private VideoView videoView;
    private FrameLayout thumbContainer;
    private TextView titleView;
    private ImageView backButton;
    private ImageView startButton;
    private String url;
    /** The url handed to the VideoView, or null when nothing is loaded. */
    private String loadedUrl;
    /** True from start until pause / completion / error. */
    private boolean playing;
    private boolean resumeAfterPause;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(mp -> { playing = false; update(); });
        videoView.setOnErrorListener((mp, what, extra) -> {
            playing = false;
            loadedUrl = null;
            thumbContainer.setVisibility(VISIBLE);
            update();
            return true;
        });

        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        top.setPadding(pad, pad, pad, pad);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(v -> {
            Activity a = activity();
            if (a != null) a.onBackPressed();
        });
        top.addView(backButton, new LinearLayout.LayoutParams(dp(32), dp(32)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        titleView.setPadding(pad, 0, pad, 0);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        startButton.setOnClickListener(v -> toggle());
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        setOnClickListener(v -> toggle());
        update();
    }

    public TextView getTitleTextView() { return titleView; }

    public ImageView getBackButton() { return backButton; }

    public View getStartButton() { return startButton; }

    /**
     * cacheWithPlay is ignored here and the url always streams straight into the VideoView,
     * whereas in GSYVideoPlayer true plays the video through a local cache so it is saved while it
     * plays.
     */
    @Override public void setUp(String url, boolean cacheWithPlay, String title) {
        if (loadedUrl != null && !loadedUrl.equals(url)) release();
        this.url = url;
        titleView.setText(title);
    }

    @Override public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override public void startPlayLogic() {
        if (url == null || url.isEmpty()) return;
        if (!url.equals(loadedUrl)) {
            videoView.setVideoURI(Uri.parse(url));
            loadedUrl = url;
        }
        videoView.start();
        playing = true;
        thumbContainer.setVisibility(GONE);
        update();
    }

    @Override public void onVideoPause() {
        resumeAfterPause = playing;
        if (playing) {
            videoView.pause();
            playing = false;
            update();
        }
    }

    @Override public void onVideoResume() {
        if (resumeAfterPause) {
            resumeAfterPause = false;
            startPlayLogic();
        }
    }

    @Override public void release() {
        videoView.stopPlayback();
        loadedUrl = null;
        playing = false;
        resumeAfterPause = false;
        thumbContainer.setVisibility(VISIBLE);
        update();
    }

    private void toggle() {
        if (playing) {
            videoView.pause();
            playing = false;
            update();
        } else {
            startPlayLogic();
        }
    }

    private void update() {
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
