/*
 * Stand-in for Matisse (com.zhihu.matisse, not served here). There is no in-app gallery:
 * pick(...) opens the system image picker (ACTION_GET_CONTENT, image/*, multiple when
 * maxSelectable > 1; ACTION_PICK on the media store if nothing handles that) for a result.
 * obtainResult / obtainPathResult read that result: the "extra_result_selection" /
 * "extra_result_selection_path" extras when present (the real Matisse's result format),
 * otherwise data.getClipData() / data.getData().
 * obtainPathResult gives a readable file path for each Uri: file: Uris give their path; content:
 * Uris are copied into <cacheDir>/matisse/ (keeping the display name) through the application
 * context remembered by pick(...) (or setContext), since the callers build a File from the path
 * and upload it. maxSelectable cannot be enforced on the system picker; results are not cut.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static volatile Context sContext;

    private Matisse() {
    }

    /** Opens the system image picker; the result comes to activity.onActivityResult(requestCode, ...). */
    public static void pick(Activity activity, int maxSelectable, int requestCode) {
        setContext(activity);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            if (maxSelectable > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            activity.startActivityForResult(pick, requestCode);
        }
    }

    /** Remembers the (application) context used to copy content: Uris in obtainPathResult. */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // Unlike this stub, the library returns the selection extra as is, with no fallback to
        // getClipData / getData, so it gives null when that extra is absent.
        if (data == null) {
            return uris;
        }
        ArrayList<Uri> extra = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        if (extra != null) {
            uris.addAll(extra);
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri u = clip.getItemAt(i).getUri();
                if (u != null && !uris.contains(u)) {
                    uris.add(u);
                }
            }
        }
        Uri single = data.getData();
        if (single != null && !uris.contains(single)) {
            uris.add(single);
        }
        return uris;
    }

    public static List<String> obtainPathResult(Intent data) {
        if (data != null) {
            ArrayList<String> extra = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
            if (extra != null) {
                return new ArrayList<>(extra);
            }
        }
        List<Uri> uris = obtainResult(data);
        List<String> paths = new ArrayList<>(uris.size());
        for (int i = 0; i < uris.size(); i++) {
            paths.add(pathOf(uris.get(i), i));
        }
        return paths;
    }

    private static String pathOf(Uri uri, int index) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        Context context = sContext;
        if (context == null || !ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "matisse/" + index);
        dir.mkdirs();
        File out = new File(dir, displayName(context, uri, index));
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return uri.getPath();
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            out.delete();
            return uri.getPath();
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    private static String displayName(Context context, Uri uri, int index) {
        String name = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                name = c.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no name available
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "image_" + index;
        }
        name = name.replace('/', '_').replace('\\', '_');
        if (name.indexOf('.') < 0) {
            String ext = null;
            try {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                        context.getContentResolver().getType(uri));
            } catch (RuntimeException ignored) {
                // unknown type
            }
            name += "." + (ext != null ? ext : "jpg");
        }
        return name;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
