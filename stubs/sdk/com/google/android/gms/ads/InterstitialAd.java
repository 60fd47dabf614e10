// Stand-in for the Google Mobile Ads SDK (no ad service is reachable here): it serves a plain placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;

/** Loads a placeholder interstitial; show() opens it and then closes it. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        PlaceholderAdLoader.load(adUnitId, new PlaceholderAdLoader.Result() {
            @Override
            public void loaded() {
                loading = false;
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void failed(int errorCode) {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    /**
     * The real SDK opens a full-screen ad and calls onAdClosed when the user closes it; this stub
     * posts onAdClosed to the next main-looper turn.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
        }
        PlaceholderAdLoader.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
