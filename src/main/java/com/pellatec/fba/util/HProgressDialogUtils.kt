/*
 * Holds at most one horizontal progress dialog at a time; setMax and setProgress change the dialog
 * being shown and do nothing before the first show or after cancel.
 */
package com.pellatec.fba.util

import android.app.ProgressDialog
import android.content.Context

/**
 * The one horizontal progress dialog of the APK download.
 */
object HProgressDialogUtils {
    private var dialog: ProgressDialog? = null

    fun showHorizontalProgressDialog(context: Context, title: String, cancelable: Boolean) {
        // Dismisses any earlier dialog first, so repeated shows never stack two dialogs.
        cancel()
        dialog = ProgressDialog(context).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle(title)
            setCancelable(cancelable)
            show()
        }
    }

    fun setMax(max: Int) {
        dialog?.max = max
    }

    fun setProgress(progress: Int) {
        dialog?.progress = progress
    }

    fun cancel() {
        dialog?.dismiss()
        dialog = null
    }
}
