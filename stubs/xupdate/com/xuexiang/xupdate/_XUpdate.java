/*
 * Stand-in for XUpdate's _XUpdate: startInstallApk(context, apk) opens the system installer
 * (ACTION_VIEW, application/vnd.android.package-archive). From API 24 it uses a content Uri from
 * androidx FileProvider with authority "<applicationId>.updateFileProvider" when the app declares
 * one (whose paths cover the APK's folder); otherwise a file:// Uri. Returns false (and reports
 * UpdateError.INSTALL_FAILED) when nothing could be started.
 */
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.xuexiang.xupdate.entity.UpdateError;

import java.io.File;

public final class _XUpdate {
    private _XUpdate() {
    }

    public static boolean startInstallApk(Context context, File apkFile) {
        Uri uri = Uri.fromFile(apkFile);
        String authority = context.getPackageName() + ".updateFileProvider";
        if (Build.VERSION.SDK_INT >= 24
                && context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            try {
                uri = FileProvider.getUriForFile(context, authority, apkFile);
            } catch (RuntimeException ignored) {
                // the provider's paths do not cover this file: keep the file Uri
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            XUpdate.onUpdateError(new UpdateError(UpdateError.INSTALL_FAILED, String.valueOf(e)));
            return false;
        }
    }
}
