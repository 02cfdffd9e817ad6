/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions3, not served here), on RxJava 3.
 * request(...) emits true at once when every permission is already granted; otherwise it asks
 * through the activity's ActivityResultRegistry (RequestMultiplePermissions, i.e.
 * ActivityCompat.requestPermissions + ComponentActivity.onRequestPermissionsResult) and emits
 * whether all were granted, then completes. The request is made when the Observable is
 * subscribed to, and results arrive on the main thread; subscribe on the main thread.
 */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class RxPermissions {
    private static final AtomicInteger sNextKey = new AtomicInteger();

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // An empty permission list makes this emit true, because allGranted finds nothing
                // that is not granted; RxPermissions itself rejects an empty list with an
                // IllegalArgumentException.
                if (allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                final String key = "rxpermissions3#" + sNextKey.incrementAndGet();
                final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
                holder[0] = mActivity.getActivityResultRegistry().register(key,
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        new ActivityResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onActivityResult(Map<String, Boolean> result) {
                                if (holder[0] != null) {
                                    holder[0].unregister();
                                }
                                boolean granted = true;
                                for (String p : permissions) {
                                    Boolean g = result.get(p);
                                    if (g == null || !g) {
                                        granted = false;
                                        break;
                                    }
                                }
                                emitter.onNext(granted);
                                emitter.onComplete();
                            }
                        });
                holder[0].launch(permissions);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
