// Stand-in for the Google Mobile Ads SDK (no ad service is reachable here): it serves a plain placeholder ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Answers a load later on the main looper, as the SDK does: an ad unit id is served, a missing one
 * fails with ERROR_CODE_INVALID_REQUEST (1), like the SDK.
 */
class PlaceholderAdLoader {
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    interface Result {
        void loaded();

        void failed(int errorCode);
    }

    static void load(final String adUnitId, final Result result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    result.failed(ERROR_CODE_INVALID_REQUEST);
                } else {
                    result.loaded();
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
