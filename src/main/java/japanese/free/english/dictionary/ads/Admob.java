/*
 * Wraps Google Mobile Ads requests for a bottom banner, a full-screen interstitial and a rewarded
 * video, each built from the Context the instance holds. Each method creates its ad object, sends
 * a request and reacts in listener callbacks. Banners appear only after they load, and
 * BannerFooter moves the content above the banner. The interstitial and the rewarded video show
 * themselves as soon as they load. When a banner or interstitial fails to load, the code falls
 * back to FbAds with Facebook ad unit ids from string resources, and Listener reports results to
 * the caller.
 */
package japanese.free.english.dictionary.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import japanese.free.english.dictionary.R;

public class Admob {
    private Context context;

    public Admob(Context context) {
        this.context = context;
    }

    /**
     * rlWrapper must be a RelativeLayout that contains rlContent, because the content is later
     * placed ABOVE the ad by its id.
     */
    public void BannerFooter(final String ads_id, final RelativeLayout rlWrapper, final RelativeLayout rlContent) {
        final AdView adView = new AdView(context);
        // The fixed id R.id.adView is what the ABOVE rule below points at.
        adView.setId(R.id.adView);
        // Kept GONE until it loads, so it takes no space before then.
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(ads_id);
        adView.setAdSize(AdSize.SMART_BANNER);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params1);
        rlWrapper.addView(adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                // The content fills the parent but ends where the banner starts.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params1.addRule(RelativeLayout.ABOVE, adView.getId());
                rlContent.setLayoutParams(params1);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
                // The content goes back to full size without the ABOVE rule before the fallback
                // banner is tried.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlContent.setLayoutParams(params1);
                // fall back to a Facebook banner
                new FbAds(context).BannerFooter(context.getResources().getString(R.string.ads_fb_1), rlWrapper, rlContent);

            }
        });

    }

    /**
     * The interstitial is shown as soon as it loads, and the listener hears onAdLoaded after show
     * and onAdClosed when it closes.
     */
    public void VideoAds(final String ads_id, final Listener listener) {
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(ads_id);
        AdRequest adRequestFull = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestFull);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AdsI", "onAdLoaded");
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    listener.onAdLoaded();
                }

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("AdsI", "onAdClosed");
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("AdsI", "onAdFailedToLoad");
                // A failure starts a Facebook full-screen ad, which uses its own resource id, not
                // ads_id.
                new FbAds(context).FullScreen();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("AdsI", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("AdsI", "onAdLoaded");
            }
        });
    }

    public void SetRewardedVideo(String ads_id, Listener listener) {

        // The rewarded ad object comes from MobileAds rather than from a constructor.
        final RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.loadAd(ads_id, new AdRequest.Builder().build());
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (mRewardedVideoAd.isLoaded()) {
                    // Shown as soon as it is loaded.
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onAdClosed();
            }

            // The reward and the close are passed on separately, so a caller can receive both.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                listener.onRewarded();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A failure only shows a toast; the Listener is not called.
                Toast.makeText(context, "Device no support!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    /**
     * The same bottom banner as BannerFooter, but no other view is repositioned and no fallback is
     * tried.
     */
    public void BannerFooterView(String ads_id, RelativeLayout layout) {
        final AdView adView = new AdView(context);
        adView.setId(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(ads_id);
        adView.setAdSize(AdSize.SMART_BANNER);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params1);
        layout.addView(adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * VideoAds uses onAdLoaded and onAdClosed, and SetRewardedVideo uses onAdClosed and
     * onRewarded. Subclasses must still implement all four.
     */
    public static abstract class Listener {
        public abstract void onAdLoaded();

        public abstract void onAdClosed();

        public abstract void onAdFailedToLoad();

        public abstract void onRewarded();

    }
}
