/*
 * Shows Facebook ads: a fixed 50dp banner at the bottom of a RelativeLayout, and a full-screen
 * interstitial shown as soon as it loads. The banner callbacks resize a separate content layout so
 * it doesn't lie under a loaded banner, and give it back its full size on error. Admob calls both
 * methods when its own requests fail.
 */
package japanese.free.english.dictionary.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import japanese.free.english.dictionary.R;

public class FbAds {
    private Context context;

    public FbAds(Context context) {
        this.context = context;
    }

    public void BannerFooter(String ads_id, final RelativeLayout layout, final RelativeLayout rlContent) {
        // BANNER_HEIGHT_50 must match the 50dp bottom margin set when the banner loads; change the
        // two together.
        final AdView adView = new AdView(context, ads_id, AdSize.BANNER_HEIGHT_50);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params1);
        layout.addView(adView);
        // The listener is attached before loadAd, so the load result reaches it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // On error the content gets full size with no margin.
                rlContent.setLayoutParams(params1);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // leave room for the 50dp banner
                params1.setMargins(0, 0, 0, (int) (50 * context.getResources().getDisplayMetrics().density));
                rlContent.setLayoutParams(params1);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

    public void FullScreen() {
        // The unit id comes from a string resource, not from a parameter.
        final InterstitialAd interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.ads_fb_fullsreen_1));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown as soon as it loads. Errors and dismissal are ignored.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Abstract pair of banner load callbacks.
     */
    public static abstract class ListenerBanner {
        public abstract void onAdLoaded();
        public abstract void onAdFailed();
    }
}
