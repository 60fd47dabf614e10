/*
 * Keeps one shared Facebook interstitial ad and its load state. init builds the ad from a string
 * resource, attaches a listener and starts the first load. showInterstitialAd then either shows a
 * loaded ad, or requests a load and reports closed at once. When a shown ad is dismissed, the
 * listener stored at show time is called, so callers resume the same way in both cases. Before
 * init nothing loads, and show always falls through to the immediate close.
 */
package japanese.free.english.dictionary.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import japanese.free.english.dictionary.R;

public class InterstitiaFacebookUtils {

    private com.facebook.ads.InterstitialAd interstitiaAd;
    /**
     * Created on the first getSharedInstance call and reused after that.
     */
    public static  InterstitiaFacebookUtils sharedInstance = null;

    /**
     * Set only when an ad is actually shown; the dismiss callback reads it.
     */
    private AdCloseListenerFb adCloseListener;

    public interface AdCloseListenerFb {
        void onAdClosed();
    }

    public static InterstitiaFacebookUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new InterstitiaFacebookUtils();
        }
        return sharedInstance;
    }

    public void init(Context context){

        // Calling init again replaces the ad object, so a load done by the earlier object is no
        // longer used.
        interstitiaAd = new com.facebook.ads.InterstitialAd(context, context.getResources().getString(R.string.ads_fb_fullsreen_1));
        interstitiaAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        loadInterstitialAd();
    }

    public void showInterstitialAd(Context context, final AdCloseListenerFb adCloseListener) {
        if (canShowInterstitialAd()) {
            isReloaded = false;
            this.adCloseListener = adCloseListener;
            interstitiaAd.show();

        } else {
            loadInterstitialAd();
            // When no ad is ready, a load is started for a later call and the caller's listener
            // fires immediately, so the listener must be non-null on this path.
            adCloseListener.onAdClosed();
        }
    }

    private boolean isReloaded = false;

    private boolean canShowInterstitialAd() {
        return interstitiaAd != null && interstitiaAd.isAdLoaded();
    }

    private void loadInterstitialAd() {
        if(interstitiaAd != null && !interstitiaAd.isAdLoaded())
        {
            interstitiaAd.loadAd();
        }

    }

}
