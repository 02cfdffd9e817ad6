/*
 * Stand-in for ShareSDK's OnekeyShare (no ShareSDK service exists here): show(context) hands the
 * title, text and url to Android's own share sheet (ACTION_SEND text/plain in a chooser; the
 * image URL is kept but not sent: a text share carries no remote image) and then reports onComplete(Platform "System",
 * Platform.ACTION_SHARE, {}) to the callback, or onError if no share sheet could be started.
 * Android does not say whether the user finished or cancelled the share, so onCancel never comes.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private static final String PLATFORM_NAME = "System";

    private String mTitle;
    private String mText;
    private String mImageUrl;
    private String mUrl;
    private PlatformActionListener mCallback;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    private Intent buildShareIntent() {
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{mText, mUrl}) {
            if (part != null && !part.isEmpty()) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (mTitle != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle).putExtra(Intent.EXTRA_TITLE, mTitle);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        return send;
    }

    public void show(Context context) {
        Platform platform = new Platform(PLATFORM_NAME);
        Intent chooser = Intent.createChooser(buildShareIntent(), mTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            if (mCallback != null) {
                mCallback.onError(platform, Platform.ACTION_SHARE, e);
            }
            return;
        }
        if (mCallback != null) {
            mCallback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
