/*
 * Robolectric tests of the ad helpers: the AdMob footer banner, the Facebook banner that replaces
 * it when AdMob fails, the AdMob and Facebook interstitials, and the rewarded video. Each test
 * lets loading progress by idling the main looper. It then checks the views' visibility and
 * RelativeLayout rules, or the order of callbacks recorded in events.
 */
package japanese.free.english.dictionary.ads;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import japanese.free.english.dictionary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback names are kept in the order they fire; JUnit creates a new instance for each test
     * method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The content goes in first, so any banner BannerFooter adds comes after it; the fallback test
     * relies on this when it reads the Facebook banner as child 2.
     */
    private RelativeLayout wrapperWithContent(RelativeLayout content) {
        RelativeLayout wrapper = new RelativeLayout(context);
        wrapper.addView(content);
        return wrapper;
    }

    @Test
    public void bannerFooterShowsAtTheBottomWithTheContentAbove() {
        RelativeLayout content = new RelativeLayout(context);
        RelativeLayout wrapper = wrapperWithContent(content);

        new Admob(context).BannerFooter(context.getString(R.string.ads_1), wrapper, content);
        View banner = wrapper.findViewById(R.id.adView);
        // The banner is added hidden and becomes visible only once its load completes on the main
        // looper.
        assertEquals(View.GONE, banner.getVisibility());
        idle();

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", ((TextView) banner).getText().toString());
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // The banner is pinned to the wrapper's bottom, and the content's ABOVE rule holds the
        // banner's id, so the content ends where the banner starts.
        assertEquals(RelativeLayout.TRUE, bannerParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        assertEquals(R.id.adView, contentParams.getRules()[RelativeLayout.ABOVE]);
    }

    @Test
    public void facebookBannerTakesOverWhenAdmobFails() {
        RelativeLayout content = new RelativeLayout(context);
        RelativeLayout wrapper = wrapperWithContent(content);

        // An AdMob banner without an ad unit id fails to load.
        new Admob(context).BannerFooter("", wrapper, content);
        idle();

        assertEquals(View.GONE, wrapper.findViewById(R.id.adView).getVisibility());
        // Child 0 is the content, 1 the failed AdMob banner and 2 the Facebook banner added in its
        // place.
        View facebookBanner = wrapper.getChildAt(2);
        assertTrue(facebookBanner instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, facebookBanner.getVisibility());
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // The content's ABOVE rule is cleared to 0 and a bottom margin of 50 dp in pixels is used
        // instead; for example, at density 2.0 this is 100 px.
        assertEquals(0, contentParams.getRules()[RelativeLayout.ABOVE]);
        assertEquals((int) (50 * context.getResources().getDisplayMetrics().density), contentParams.bottomMargin);
    }

    @Test
    public void admobInterstitialShowsWhenLoadedAndReportsItsClose() {
        InterstitiaAdmobUtils ads = new InterstitiaAdmobUtils();
        ads.init(context);
        InterstitiaAdmobUtils.AdCloseListener listener = new InterstitiaAdmobUtils.AdCloseListener() {
            @Override
            public void onAdClosed(boolean isClosed) {
                events.add("closed " + isClosed);
            }
        };

        // Before anything has loaded, showing reports "closed false" at once, so the caller can
        // carry on without an ad.
        ads.showInterstitialAd(context, listener);
        assertEquals("[closed false]", events.toString());

        idle();
        // Once the ad has loaded it is shown, and its close, reported as true, arrives only on the
        // next idle.
        ads.showInterstitialAd(context, listener);
        assertEquals("[closed false]", events.toString());
        idle();
        assertEquals("[closed false, closed true]", events.toString());
    }

    @Test
    public void facebookInterstitialShowsWhenLoadedAndReportsItsClose() {
        InterstitiaFacebookUtils ads = new InterstitiaFacebookUtils();
        ads.init(context);
        InterstitiaFacebookUtils.AdCloseListenerFb listener = new InterstitiaFacebookUtils.AdCloseListenerFb() {
            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        };

        // The Facebook close listener carries no flag, so the test counts calls instead: one
        // immediate call while nothing is loaded, and a second after the shown ad closes.
        ads.showInterstitialAd(context, listener);
        assertEquals(1, events.size());

        idle();
        ads.showInterstitialAd(context, listener);
        assertEquals(1, events.size());
        idle();
        assertEquals(2, events.size());
    }

    @Test
    public void rewardedVideoReportsTheRewardThenTheClose() {
        new Admob(context).SetRewardedVideo(context.getString(R.string.ads_video_1), new Admob.Listener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdFailedToLoad() {
                events.add("failed");
            }

            @Override
            public void onRewarded() {
                events.add("rewarded");
            }
        });
        // Before the looper runs nothing is rewarded. Idling delivers the reward and then the
        // close, and neither "loaded" nor "failed" is recorded.
        assertFalse(events.contains("rewarded"));
        idle();

        assertEquals("[rewarded, closed]", events.toString());
    }
}
