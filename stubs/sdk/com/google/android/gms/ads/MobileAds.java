// Stand-in for the Google Mobile Ads SDK (no ad service is reachable here): it serves a plain placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /**
     * Does nothing in this stub; the real SDK starts its initialization here.
     */
    public static void initialize(Context context, String applicationId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new PlaceholderRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    /** A rewarded video that plays through: opened, started, completed, rewarded, closed. */
    private static class PlaceholderRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            PlaceholderAdLoader.load(adUnitId, new PlaceholderAdLoader.Result() {
                @Override
                public void loaded() {
                    loaded = true;
                    if (listener != null) {
                        listener.onRewardedVideoAdLoaded();
                    }
                }

                @Override
                public void failed(int errorCode) {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(errorCode);
                    }
                }
            });
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        /**
         * The real SDK rewards only after the user watches the video; this stub completes, rewards
         * and closes on the next main-looper turn without any playback.
         */
        @Override
        public void show() {
            if (!loaded || listener == null) {
                return;
            }
            loaded = false;
            final RewardedVideoAdListener shown = listener;
            shown.onRewardedVideoAdOpened();
            shown.onRewardedVideoStarted();
            PlaceholderAdLoader.post(new Runnable() {
                @Override
                public void run() {
                    shown.onRewardedVideoCompleted();
                    shown.onRewarded(new com.google.android.gms.ads.reward.RewardItem() {
                    });
                    shown.onRewardedVideoAdClosed();
                }
            });
        }
    }
}
