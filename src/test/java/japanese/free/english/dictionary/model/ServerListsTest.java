/*
 * Checks the calls that reach the test server: the version check, the word-of-the-day list, the
 * list of other apps and their pictures, and what happens with no network. Each call answers
 * through a Capture on another thread, so the tests wait with arrived until the capture has been
 * called. The version answers are parsed as JSON, and the server reads the latest version, payment
 * flag and package from version.properties in its data folder, which latest rewrites.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.TestServer;
import japanese.free.english.dictionary.model.entity.MoreApp;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.model.entity.Wordday;
import japanese.free.english.dictionary.presenter.MainPresenter;
import japanese.free.english.dictionary.presenter.WordCambridgeDetailPresenter;
import japanese.free.english.dictionary.utils.App;
import japanese.free.english.dictionary.view.main.MainView;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerListsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Becomes true once the capture has been called at least once; TestServer.waitUntil polls it,
     * so a call that ends with a null or empty value still counts as arrived.
     */
    static Callable<Boolean> arrived(final Capture<?> capture) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return capture.calls > 0;
            }
        };
    }

    /**
     * Runs the version check for the given app version and parses the raw answer, which holds
     * "success" and a "data" object.
     */
    private JSONObject version(String app) throws Exception {
        Capture<String> answer = new Capture<>();
        new MainPresenter(new MainView() {
            @Override
            public void CheckVersion(String version) {
            }
        }, context).CheckVersion(app, answer);
        TestServer.waitUntil(arrived(answer));
        return new JSONObject(answer.value);
    }

    /**
     * Overwrites the server's version data, always with payment 0; the tests that call this change
     * what the following checks compare against.
     */
    private void latest(String latest, String pack) throws Exception {
        try (FileWriter out = new FileWriter(new File(TestServer.data(), "version.properties"))) {
            out.write("latest=" + latest + "\npayment=0\npackage=" + pack + "\n");
        }
    }

    @Test
    public void versionCheckOffersTheUpdateToOlderAppsAndSendsThePackage() throws Exception {
        // With the server's own data, 0.9 is offered an update and 1.0 is not, and the package
        // comes back empty.
        JSONObject older = version("0.9").getJSONObject("data");
        assertEquals("1", older.getString("update"));
        assertEquals("", older.getString("package"));
        assertEquals(0, Integer.parseInt(older.getString("payment")));
        assertEquals("0", version("1.0").getJSONObject("data").getString("update"));

        latest("1.0", "example.dictionary.pro");
        // After the latest version is set to 1.0, the newer 1.0.1 is not offered an update but
        // still receives the package.
        JSONObject newer = version("1.0.1").getJSONObject("data");
        assertEquals("0", newer.getString("update"));
        assertEquals("example.dictionary.pro", newer.getString("package"));
    }

    @Test
    public void versionsCompareAsDottedNumbers() throws Exception {
        latest("1.10", "");
        // As dotted numbers 1.9 is below 1.10, because 9 is less than 10, so it is offered an
        // update; 1.10.0 counts as equal to 1.10.
        assertEquals("1", version("1.9").getJSONObject("data").getString("update"));
        assertEquals("0", version("1.10.0").getJSONObject("data").getString("update"));
        // A part that is not a number makes the whole answer report success false.
        assertEquals("false", version("1.x").getString("success"));
    }

    @Test
    public void wordOfTheDayListHoldsWordsOfTheDatabase() {
        Capture<ArrayList<Wordday>> list = new Capture<>();
        new WorddayInterator(context).GetList(list);
        TestServer.waitUntil(arrived(list));

        // Six words arrive, "book" first; each one must match the database row found by its code,
        // with the same id and definition.
        assertEquals(6, list.value.size());
        assertEquals("book", list.value.get(0).getWord());
        for (Wordday wordday : list.value) {
            // parseColor throws IllegalArgumentException for a color it cannot read, so each
            // word's color must be a valid color string.
            Color.parseColor(wordday.getColor());
            Capture<Word> word = new Capture<>();
            new WordCambridgeDetailInterator(context).GetWordCode(wordday.getCode(), word);
            assertEquals(wordday.getId(), word.value.getId());
            assertEquals(wordday.getDefine(), word.value.getDefine());
        }
        assertEquals("ice", list.value.get(1).getWord());
        // A missing UK audio arrives as the text "null", not as a null value.
        assertEquals("null", list.value.get(1).getAudio_uk());
        assertEquals("book_uk.mp3", list.value.get(0).getAudio_uk());
    }

    @Test
    public void moreAppsListTheTypeAskedWithTheirPictures() throws Exception {
        Capture<ArrayList<MoreApp>> apps = new Capture<>();
        MoreAppInterator.GetListMoreApp(context, "dict", apps);
        TestServer.waitUntil(arrived(apps));

        // Only the two apps of type "dict" are listed, each with a picture the server sends as a
        // JPEG.
        assertEquals(2, apps.value.size());
        assertEquals("example.dictionary.idioms", apps.value.get(0).getPack());
        assertEquals(5, apps.value.get(0).getRate());
        for (MoreApp app : apps.value) {
            HttpURLConnection picture = (HttpURLConnection) new URL(App.serverUrl(app.getImg())).openConnection();
            assertEquals(200, picture.getResponseCode());
            assertEquals("image/jpeg", picture.getContentType());
        }

        Capture<ArrayList<MoreApp>> none = new Capture<>();
        // A type with no apps still calls back, with an empty list.
        MoreAppInterator.GetListMoreApp(context, "other", none);
        TestServer.waitUntil(arrived(none));
        assertEquals(0, none.value.size());
    }

    @Test
    public void offlineNothingIsSent() {
        // Removing the active network makes the device look offline to every call made below.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Capture<ArrayList<Wordday>> list = new Capture<>();
        new WorddayInterator(context).GetList(list);
        // The offline list stays empty, the word list is never filled, and the detail callback is
        // never called.
        assertEquals(0, list.offline.size());

        Capture<Word> book = new Capture<>();
        new WordCambridgeDetailInterator(context).GetWordCode("book", book);
        Capture<Word> entry = new Capture<>();
        new WordCambridgeDetailPresenter(new WordCambridgeDetailView() {
            @Override
            public void ResultDetail(Word word) {
            }

            @Override
            public void ResultCheckFavourite(boolean result) {
            }
        }, context).WordDetail(book.value, entry);
        // The detail load shows the no-network toast instead of sending a request.
        assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        final int[] queued = {0};
        // The filter counts each request in the queue and cancels none, so a count of 0 means
        // nothing was queued.
        App.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                queued[0]++;
                return false;
            }
        });
        assertEquals(0, queued[0]);
        assertNull(list.value);
        assertEquals(0, entry.calls);
    }
}
