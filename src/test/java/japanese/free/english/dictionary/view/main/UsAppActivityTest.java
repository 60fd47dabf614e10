/*
 * Robolectric tests check that UsAppActivity and DictionaryUsActivity fetch an app list from
 * TestServer, show it in a RecyclerView and hide the spinner. They also check that with no server
 * answer the spinner hides and the no_network toast appears. checkAppsListed is shared by both
 * screens: it waits for two rows with a loaded icon, checks names and ratings, then taps the first
 * row and expects a store-page view intent.
 */
package japanese.free.english.dictionary.view.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsAppActivityTest {

    /** The server's "dict" apps are listed with name, picture and rating; a tap opens the store page. */
    static void checkAppsListed(Activity screen, final RecyclerView list) {
        // Each check steps the paused main clock forward 100 ms so work posted to the main thread
        // gets to run; the list counts as ready only once the adapter exists, exactly two rows are
        // bound and the first icon has a drawable.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso hands its pictures over in batches 200 ms apart, on the paused clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return list.getAdapter() != null && list.getChildCount() == 2
                        && ((ImageView) list.getChildAt(0).findViewById(R.id.ivIcon)).getDrawable() != null;
            }
        });
        View row = list.getChildAt(0);
        assertEquals("English Idioms Dictionary", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // Ratings are compared with zero tolerance, so the bound values must be exactly 5 and 4.
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.rbRate)).getRating(), 0f);
        assertEquals(4f, ((RatingBar) list.getChildAt(1).findViewById(R.id.rbRate)).getRating(), 0f);

        row.findViewById(R.id.rlItem).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.dictionary.idioms", intent.getDataString());
    }

    @Test
    public void ourAppsAndOurDictionariesListTheServersApps() {
        // Both screens are checked in one loop against the same server, so each screen class must
        // produce the same list.
        TestServer.start();
        for (Class<? extends Activity> screenClass : new Class[]{UsAppActivity.class, DictionaryUsActivity.class}) {
            Activity screen = Robolectric.buildActivity(screenClass).setup().get();
            checkAppsListed(screen, (RecyclerView) screen.findViewById(R.id.recyclerList));
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void withoutAnAnswerTheSpinnerGivesWayToAMessage() {
        // Nothing listens on port 1, as when the device has no network.
        String server = System.getProperty("dictionary.server", "");
        // The property is restored in finally, so a failure here cannot leave later tests pointing
        // at the closed port; a property that was unset is put back as an empty string.
        System.setProperty("dictionary.server", "http://127.0.0.1:1");
        try {
            for (Class<? extends Activity> screenClass : new Class[]{UsAppActivity.class, DictionaryUsActivity.class}) {
                final Activity screen = Robolectric.buildActivity(screenClass).setup().get();
                TestServer.waitUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // Only the spinner going away is awaited; the latest toast must then be
                        // the no_network string.
                        return screen.findViewById(R.id.progressBar).getVisibility() == View.GONE;
                    }
                });
                assertEquals(screen.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
            }
        } finally {
            System.setProperty("dictionary.server", server);
        }
    }
}
