package japanese.free.english.dictionary.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.ads.Admob;
import japanese.free.english.dictionary.model.AdsInterator;

/**
 * The ads set-up the screens share.
 */
public class BaseSettup {
    private final Context context;

    public BaseSettup(Context context) {
        this.context = context;
    }

    /** Places the footer banner while the ads flag open_banner_footer is on. */
    public void SetAdsBannerFooter(String adsId, RelativeLayout rlWrapper, RelativeLayout rlContent) {
        if (new AdsInterator(context).GetAds().getOpen_banner_footer() == 1) {
            new Admob(context).BannerFooter(adsId, rlWrapper, rlContent);
        }
    }

    /** Readies the ads SDK before a rewarded video is requested. */
    public void SetRewardedVideo() {
        MobileAds.initialize(context, context.getResources().getString(R.string.ads_id));
    }
}
