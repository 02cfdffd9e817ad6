/* Stand-in for the PhotoViewer library: long press on a full-screen image. */
package com.wanglu.photoviewerlibrary;

import android.view.View;

public interface OnLongClickListener {
    void onLongClick(View view);
}
