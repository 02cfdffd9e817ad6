/*
 * Stand-in for QMUI arch's QMUISwipeBackActivityManager: the app only calls init(Application).
 * Nothing here swipes back, so init just remembers the application (later calls replace it).
 */
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    private static volatile Application sApplication;

    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application application) {
        // Unlike QMUI's, registers no activity lifecycle callbacks.
        sApplication = application;
    }
}
