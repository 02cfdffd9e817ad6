/*
 * Stand-in for XUpdate (com.xuexiang.xupdate, not served here): the global configuration the app
 * sets through XUpdate.get()...init(application), plus XUpdate.newBuild(context) for a direct
 * APK download (UpdateManager). No update check is made by itself (the app sets isAutoMode(false)
 * and never asks for one); downloads go through the IUpdateHttpService set here; failures go to
 * the OnUpdateFailureListener on the main thread. Silent install is not supported (flag kept only).
 */
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.Map;
import java.util.TreeMap;

public final class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    Application mContext;
    boolean mIsDebug;
    boolean mIsWifiOnly = true;
    boolean mIsGet = true;
    boolean mIsAutoMode;
    boolean mSupportSilentInstall;
    final Map<String, Object> mParams = new TreeMap<>();
    volatile OnUpdateFailureListener mOnUpdateFailureListener;
    volatile IUpdateHttpService mIUpdateHttpService;

    private XUpdate() {
    }

    public static XUpdate get() {
        return INSTANCE;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public XUpdate init(Application application) {
        mContext = application;
        return this;
    }

    public XUpdate debug(boolean isDebug) {
        mIsDebug = isDebug;
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        mIsWifiOnly = isWifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
        mIsAutoMode = isAutoMode;
        return this;
    }

    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mOnUpdateFailureListener = listener;
        return this;
    }

    public XUpdate supportSilentInstall(boolean support) {
        mSupportSilentInstall = support;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        mIUpdateHttpService = service;
        return this;
    }

    /** Reports an error to the failure listener, on the main thread. */
    static void onUpdateError(final UpdateError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                OnUpdateFailureListener l = INSTANCE.mOnUpdateFailureListener;
                if (l != null) {
                    l.onFailure(error);
                }
            }
        });
    }

    static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
