/*
 * Stand-in for QMUI arch's QMUILatestVisit: no visit record is kept (the real one also has none
 * without the arch annotation processor's generated map), so there is never a latest visit.
 */
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.content.Intent;

public final class QMUILatestVisit {
    private QMUILatestVisit() {
    }

    /** Always null: no latest visit is recorded. */
    public static Intent intentOfLatestVisit(Activity activity) {
        return null;
    }
}
