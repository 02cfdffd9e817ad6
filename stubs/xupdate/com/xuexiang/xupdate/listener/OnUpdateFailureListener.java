/* Stand-in for XUpdate's OnUpdateFailureListener: gets every UpdateError, on the main thread. */
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
