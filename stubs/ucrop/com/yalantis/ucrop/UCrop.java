/*
 * Stand-in for uCrop (com.yalantis.ucrop; only a support-library build is served here). There is
 * no crop screen: UCrop.of(source, destination)[.withAspectRatio(x, y)][.withMaxResultSize(w, h)]
 * .start(activity) starts com.yalantis.ucrop.UCropActivity (register it in the manifest), which
 * decodes the source, applies its EXIF rotation, center-crops it to the aspect ratio (square when
 * none is given), scales it down to the max size, writes a JPEG to the destination Uri and
 * finishes with RESULT_OK + extra "com.yalantis.ucrop.OutputUri" for requestCode REQUEST_CROP, or
 * RESULT_ERROR with the Throwable in extra "com.yalantis.ucrop.Error".
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = EXTRA_PREFIX + ".MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = EXTRA_PREFIX + ".MaxSizeY";

    private final Uri mSource;
    private final Uri mDestination;
    private float mAspectX = 1f;
    private float mAspectY = 1f;
    private int mMaxWidth;
    private int mMaxHeight;

    private UCrop(Uri source, Uri destination) {
        mSource = source;
        mDestination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        mAspectX = x;
        mAspectY = y;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        mMaxWidth = width;
        mMaxHeight = height;
        return this;
    }

    Intent getIntent(Context context) {
        return new Intent(context, UCropActivity.class)
                .putExtra(EXTRA_INPUT_URI, mSource)
                .putExtra(EXTRA_OUTPUT_URI, mDestination)
                .putExtra(EXTRA_ASPECT_RATIO_X, mAspectX)
                .putExtra(EXTRA_ASPECT_RATIO_Y, mAspectY)
                .putExtra(EXTRA_MAX_SIZE_X, mMaxWidth)
                .putExtra(EXTRA_MAX_SIZE_Y, mMaxHeight);
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** Does the crop; returns {width, height} of the written image. */
    static int[] crop(Context context, Uri source, Uri destination, float aspectX, float aspectY,
                      int maxWidth, int maxHeight) throws IOException {
        if (source == null || destination == null) {
            throw new IllegalArgumentException("Both input and output Uri must be specified");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int limit = maxWidth > 0 && maxHeight > 0 ? 2 * Math.max(maxWidth, maxHeight) : 4096;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / opts.inSampleSize > limit
                || bounds.outHeight / opts.inSampleSize > limit) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(context, source)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + source);
        }
        // Below API 24 the EXIF rotation is skipped, because the InputStream constructor of
        // android.media.ExifInterface needs API 24; uCrop itself reads the orientation on older
        // versions too.
        int degrees = Build.VERSION.SDK_INT >= 24 ? exifDegrees(context, source) : 0;
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float ratio = aspectX > 0 && aspectY > 0 ? aspectX / aspectY : 1f;
        int cw = w;
        int ch = h;
        if ((float) w / h > ratio) {
            cw = Math.max(1, Math.round(h * ratio));
        } else {
            ch = Math.max(1, Math.round(w / ratio));
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / cw, (float) maxHeight / ch));
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        // The crop area is always centered, whereas uCrop lets the user move and zoom it. For
        // example, a 4000x3000 bitmap with ratio 1 gives cw = ch = 3000 and a left edge of (4000 -
        // 3000) / 2 = 500. A max size of 1000x1000 then gives scale = 1000 / 3000, so the output
        // is 1000x1000.
        Bitmap out = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch, m, true);
        try (OutputStream os = create(context, destination)) {
            if (!out.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                throw new IOException("Cannot write image " + destination);
            }
        }
        return new int[]{out.getWidth(), out.getHeight()};
    }

    private static int exifDegrees(Context context, Uri source) {
        try (InputStream in = open(context, source)) {
            int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException e) {
            return 0; // no usable EXIF: keep as decoded
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private static OutputStream create(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream os = context.getContentResolver().openOutputStream(uri);
        if (os == null) {
            throw new IOException("Cannot open " + uri);
        }
        return os;
    }
}
