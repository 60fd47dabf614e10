// Stand-in for the Facebook Audience Network SDK (no ad service is reachable here): it serves a plain placeholder ad.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Answers a load later on the main looper: a placement id is served, a missing one is an error. */
class PlaceholderAdLoader {

    static void load(final Ad ad, final String placementId, final AdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(ad, new AdError());
                } else {
                    listener.onAdLoaded(ad);
                    listener.onLoggingImpression(ad);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
