// Stand-in for the Facebook Audience Network SDK (no ad service is reachable here): it serves a plain placeholder ad.
package com.facebook.ads;

import android.content.Context;

/** Loads a placeholder interstitial; show() displays it and then dismisses it. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final InterstitialAdListener listener = adListener;
        PlaceholderAdLoader.load(this, placementId, new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onError(ad, adError);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * The real SDK opens a full-screen ad and calls onInterstitialDismissed when the user closes
     * it; this stub posts that call to the next main-looper turn with no user action.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
        PlaceholderAdLoader.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
