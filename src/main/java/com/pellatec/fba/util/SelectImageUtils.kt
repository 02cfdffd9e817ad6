package com.pellatec.fba.util

import android.app.Activity
import android.net.Uri
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse

/**
 * Picking pictures (callers read Matisse.obtainResult / obtainPathResult in onActivityResult) and
 * cropping one (callers wait for UCrop.REQUEST_CROP).
 */
object SelectImageUtils {
    fun selectImage(activity: Activity, requestCode: Int) {
        // Allows at most one picture.
        selectImage(activity, 1, requestCode)
    }

    fun selectImage(activity: Activity, maxSelectable: Int, requestCode: Int) {
        Matisse.pick(activity, maxSelectable, requestCode)
    }

    fun uCropImage(activity: Activity, source: Uri, destination: Uri) {
        // Crops to a square scaled to at most 800 by 800 pixels and writes it to destination; the
        // caller waits for UCrop.REQUEST_CROP.
        UCrop.of(source, destination)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(800, 800)
            .start(activity)
    }
}
