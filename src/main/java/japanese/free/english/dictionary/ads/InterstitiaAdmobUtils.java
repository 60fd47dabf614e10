/*
 * Keeps one preloaded AdMob interstitial in a lazily created shared instance and shows it on
 * demand. init must run first: it initializes MobileAds, creates the ad with its unit id from
 * resources and starts the first load. Before init, interstitiaAd is null, no load happens, and
 * showInterstitialAd reports false at once. After each close the next ad is preloaded, and a
 * failed load is retried once, with the retry allowance reset on each show.
 */
package japanese.free.english.dictionary.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import japanese.free.english.dictionary.R;

public class InterstitiaAdmobUtils {
    /**
     * Created on the first call to getSharedInstance.
     */
    public static InterstitiaAdmobUtils sharedInstance;

    private InterstitialAd interstitiaAd;
    /**
     * Set to true after the one retry, and cleared on each show so the next failure may retry
     * again.
     */
    private boolean isReloaded = false;

    public static InterstitiaAdmobUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new InterstitiaAdmobUtils();
        }
        return sharedInstance;
    }

    /**
     * Set on each successful show and read by the close callback.
     */
    private AdCloseListener adCloseListener;

    public InterstitiaAdmobUtils() {

    }

    public void init(Context mContext) {
        MobileAds.initialize(mContext, mContext.getResources().getString(R.string.ads_id));
        interstitiaAd = new InterstitialAd(mContext);
        interstitiaAd.setAdUnitId(mContext.getResources().getString(R.string.ads_fullsreen_1));
        interstitiaAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (adCloseListener != null)
                    adCloseListener.onAdClosed(true);
                // Preloads the next ad so a later show can run at once.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // retry only once after a failed load
                if (!isReloaded) {
                    isReloaded = true;
                    loadInterstitialAd();
                }
            }
        });


        loadInterstitialAd();

    }

    public void showInterstitialAd(Context mContext, AdCloseListener adCloseListener) {
        if (canShowInterstitialAd()) {
            isReloaded = false;
            this.adCloseListener = adCloseListener;
            interstitiaAd.show();
        } else {
            loadInterstitialAd();
            // Calls back with false at once so the caller can go on without an ad. The listener
            // must be non-null here, since it is called directly.
            adCloseListener.onAdClosed(false);
        }

    }


    private boolean canShowInterstitialAd() {
        if (interstitiaAd != null)
            if (interstitiaAd.isLoaded()) {
                return true;
            }

        return false;
    }


    private void loadInterstitialAd() {
        if (interstitiaAd != null)
            if (!interstitiaAd.isLoading() && !interstitiaAd.isLoaded()) {
                AdRequest request = new AdRequest.Builder().build();
                interstitiaAd.loadAd(request);
            }
    }

    public interface AdCloseListener {
        void onAdClosed(boolean isClosed);
    }
}
