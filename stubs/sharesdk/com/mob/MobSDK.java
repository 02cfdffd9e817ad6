/*
 * Stand-in for MobSDK (com.mob, not served here; there is no Mob share/sign-in service):
 * init has nothing to set up, submitPolicyGrantResult reports success to the callback at once
 * (a null callback is allowed).
 */
package com.mob;

import android.content.Context;

public final class MobSDK {
    private MobSDK() {
    }

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
