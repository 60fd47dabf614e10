/*
 * Robolectric test of MinhAds, the house-ad helper. Its footer banner is an AdMinhView added after
 * the content, and it hides itself once the main looper runs when there is no house ad to show.
 * FullScreen starts InterstitialActivity, whose close button finishes that screen.
 */
package japanese.free.english.dictionary.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import japanese.free.english.dictionary.AdMinh.AdMinhView;
import japanese.free.english.dictionary.AdMinh.InterstitialActivity;
import japanese.free.english.dictionary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MinhAdsTest {

    @Test
    public void houseBannerHidesWithoutAnAdAndFullScreenOpensTheHouseAdScreen() {
        // A plain Activity hosts the helper, so the activity that FullScreen starts can be read
        // back from its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout content = new RelativeLayout(activity);
        RelativeLayout wrapper = new RelativeLayout(activity);
        wrapper.addView(content);
        MinhAds ads = new MinhAds(activity);

        ads.BannerFooter("house", wrapper, content);
        // Child 0 is the content, so the house banner is child 1.
        View banner = wrapper.getChildAt(1);
        assertTrue(banner instanceof AdMinhView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());

        ads.FullScreen();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is actually launched, to check that the full-screen screen sets up
        // and that its close button finishes it.
        InterstitialActivity fullScreen = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        fullScreen.findViewById(R.id.ivClose).performClick();
        assertTrue(fullScreen.isFinishing());
    }
}
