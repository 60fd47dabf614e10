/*
 * Robolectric tests drive MainActivity through a launcher start, typing in the search field, and
 * clicks on filter boxes, drawer items and row buttons, then check the views and the intents the
 * activity starts. launch() sets the shared controller and main fields that every helper reads, so
 * each test calls it first, and a test that relaunches tears the old controller down beforehand.
 * rows() turns the laid-out result list into one comma-joined string, so each expected result is a
 * single value. Tests that use the network start TestServer and poll with waitUntil. Saved state
 * such as the filter, history, favourites and the server-supplied package is read back through the
 * model interators and Session.
 */
package japanese.free.english.dictionary.view.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.Launch;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.TestServer;
import japanese.free.english.dictionary.ads.InterstitiaAdmobUtils;
import japanese.free.english.dictionary.model.CollocationsInterator;
import japanese.free.english.dictionary.model.ThesaurusInterator;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.collocations.CollocationsDetailActivity;
import japanese.free.english.dictionary.view.collocations.WordDetailActivity;
import japanese.free.english.dictionary.view.myvocabulary.MyVocabularyActivity;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;
import japanese.free.english.dictionary.view.tab.ListWordTab;
import japanese.free.english.dictionary.view.thesaurus.ThesaurusDetailActivity;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailActivity;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application is the same context the interators and Session use, so reads
     * here see what the activity wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by launch() and null until it runs; relaunching tests call pause().stop().destroy() on
     * it before launching again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The interstitial helper keeps a static sharedInstance, and clearing it after each test keeps
     * one test's instance out of the next.
     */
    @After
    public void resetSharedAds() {
        InterstitiaAdmobUtils.sharedInstance = null;
    }

    /**
     * Runs every task queued on the main looper, so posted work such as search results and adapter
     * updates has landed before an assertion reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app the way the launcher does. */
    private MainActivity launch() throws Exception {
        // setup() takes the activity through create, start and resume with the intent the launcher
        // sends.
        controller = Robolectric.buildActivity(MainActivity.class, Launch.launcherIntent()).setup();
        main = controller.get();
        // Flushes work the activity posted while starting, such as loading the top-word list.
        idle();
        return main;
    }

    /**
     * Measuring and laying out into a 480 by 4000 pixel box makes the RecyclerView attach rows, so
     * getChildAt finds them. Rows that would fall below that height stay unattached and never show
     * up in rows().
     */
    private RecyclerView list() {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The words the result list shows; "" when it shows none. */
    private String rows() {
        // A hidden result area counts as no results, so a filter that matches nothing compares
        // equal to "" in the found table.
        if (main.findViewById(R.id.rlResult).getVisibility() != View.VISIBLE) {
            return "";
        }
        RecyclerView list = list();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A comma goes before every word except the first, so rows "apple" and "apply" give
            // "apple,apply".
            words.append(words.length() == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.tvWord)).getText());
        }
        return words.toString();
    }

    /**
     * setText fires the search field's text listeners, and idle() lets the search they start
     * finish before the caller reads the list.
     */
    private void type(String text) {
        ((EditText) main.findViewById(R.id.etValueSearch)).setText(text);
        idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes one launch and a
     * second call returns the following launch.
     */
    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Delegates to TestServer's polling for results that arrive asynchronously, such as server
     * responses and finished playback.
     */
    private void waitUntil(Callable<Boolean> condition) {
        TestServer.waitUntil(condition);
    }

    @Test
    public void startsWithTopWordsAndSearchesAsTheTextChanges() throws Exception {
        launch();
        // Before anything is typed, the list shows the 16 top words under the "Top words" title.
        assertEquals(16, list().getAdapter().getItemCount());
        assertEquals("Top words", ((TextView) main.findViewById(R.id.tvTitleWord)).getText().toString());

        type("app");
        assertEquals("apple,apply", rows());
        // The apostrophe in "app'l" still gives the same two matches as "app".
        type("app'l");
        assertEquals("apple,apply", rows());
        // With no match, the result area is hidden and the notification text is shown instead.
        type("zzz");
        assertEquals(View.GONE, main.findViewById(R.id.rlResult).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotification).getVisibility());
    }

    @Test
    public void eachFilterFromThePopupIsAppliedAndKept() throws Exception {
        launch();
        type("a");
        main.findViewById(R.id.ivFilter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View filters = popup.getContentView();
        // boxes and found are paired by index: after boxes[i] is clicked, the list must read
        // found[i]. With "a" typed, the adjective and idiom boxes find nothing, and All brings
        // back all four words.
        int[] boxes = {R.id.rlBoxTypeNoun, R.id.rlBoxTypeVerb, R.id.rlBoxTypeAdjective, R.id.rlBoxTypePreposition, R.id.rlBoxTypeIdiom, R.id.rlBoxTypeAll};
        String[] found = {"apple", "apply", "", "about,above", "", "about,above,apple,apply"};
        for (int i = 0; i < boxes.length; i++) {
            filters.findViewById(boxes[i]).performClick();
            idle();
            assertEquals(found[i], rows());
        }
        // Verb is left selected before the activity is destroyed, so the relaunch checks that the
        // choice was saved.
        filters.findViewById(R.id.rlBoxTypeVerb).performClick();
        controller.pause().stop().destroy();

        launch();
        main.findViewById(R.id.ivFilter).performClick();
        // After the relaunch the verb box shows as selected, and "a" now finds only "apply".
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ivBoxTypeVerb).isSelected());
        type("a");
        assertEquals("apply", rows());
    }

    @Test
    public void aResultOpensItsEntryAndIsKeptInHistoryAndItsRowButtonsWork() throws Exception {
        launch();
        type("fruit");
        View row = list().getChildAt(0);

        // The detail screen gets the whole result list plus the tapped index inside the "WORD"
        // bundle, so the word is found by indexing objects.
        row.findViewById(R.id.lnItem).performClick();
        Intent entry = nextStarted();
        assertEquals(WordCambridgeDetailActivity.class.getName(), entry.getComponent().getClassName());
        ArrayList<Word> objects = (ArrayList<Word>) entry.getBundleExtra("WORD").getSerializable("objects");
        assertEquals("fruit", objects.get(entry.getBundleExtra("WORD").getInt("index")).getWord());
        Capture<ArrayList<Word>> history = new Capture<>();
        // Opening the entry also put it first in the word history.
        new WordInterator(context).GetListSave("history", history);
        assertEquals("fruit", history.value.get(0).getWord());

        // Liking the row marks its heart as selected and stores the word as a favourite.
        row.findViewById(R.id.rlLike).performClick();
        assertTrue(row.findViewById(R.id.ivLike).isSelected());
        Capture<Boolean> liked = new Capture<>();
        new WordInterator(context).CheckFavourite(3, liked);
        assertTrue(liked.value);

        // Registers a 1000 ms clip with no preparation delay for the row's audio address, so the
        // shadow player can prepare and play it.
        String audio = "http://study.app-host.example/resources/cambridge/japanese/mp3/fruit_uk.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ImageView speaker = (ImageView) row.findViewById(R.id.ivPhatAm);
        row.findViewById(R.id.rlPhatAm).performClick();
        // While the clip plays, the speaker's background is an animation.
        assertTrue(speaker.getBackground() instanceof AnimationDrawable);
        // played through: the speaker icon is back
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(speaker.getBackground() instanceof AnimationDrawable);
            }
        });

        // The row's voice button opens WordDetailActivity rather than the Cambridge entry.
        row.findViewById(R.id.rlVoice).performClick();
        assertEquals(WordDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theBoxesSearchCollocationsAndTheThesaurusAndOpenTheirEntries() throws Exception {
        launch();
        type("ta");
        // The first type box switches the search to collocations; "ta" then matches only "take a
        // break".
        main.findViewById(R.id.rlBoxTypeType1).performClick();
        idle();
        assertEquals("take a break", rows());
        list().getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent collocation = nextStarted();
        assertEquals(CollocationsDetailActivity.class.getName(), collocation.getComponent().getClassName());
        // Collocations are passed by index in the "COLLOCATIONS" bundle, and opening one also
        // records it in the collocation history.
        assertEquals(0, collocation.getBundleExtra("COLLOCATIONS").getInt("index"));
        Capture<ArrayList<Collocations>> recent = new Capture<>();
        new CollocationsInterator(context).GetListSave("history", recent);
        assertEquals("take a break", recent.value.get(0).getWord());

        // With the search text cleared, the thesaurus box lists 6 entries; with "sm" typed it
        // narrows to "smart".
        type("");
        main.findViewById(R.id.rlBoxTypeType2).performClick();
        idle();
        assertEquals(6, list().getAdapter().getItemCount());
        type("sm");
        main.findViewById(R.id.rlBoxTypeType2).performClick();
        idle();
        assertEquals("smart", rows());
        list().getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent thesaurus = nextStarted();
        assertEquals(ThesaurusDetailActivity.class.getName(), thesaurus.getComponent().getClassName());
        ArrayList<Thesaurus> objects = (ArrayList<Thesaurus>) thesaurus.getBundleExtra("WORD").getSerializable("objects");
        assertEquals("smart", objects.get(0).getWord());
        Capture<ArrayList<Thesaurus>> recentThesaurus = new Capture<>();
        new ThesaurusInterator(context).GetListSave("history", recentThesaurus);
        assertEquals("smart", recentThesaurus.value.get(0).getWord());

        // The fourth box opens the list tab in favourite mode, told apart by the TYPE extra.
        main.findViewById(R.id.rlBoxTypeType4).performClick();
        Intent favourites = nextStarted();
        assertEquals(ListWordTab.class.getName(), favourites.getComponent().getClassName());
        assertEquals("favourite", favourites.getStringExtra("TYPE"));
    }

    @Test
    public void theWordOfTheDayGridOpensItsWordAndOfflineTheTopListComesBack() throws Exception {
        // The word-of-the-day grid is fetched from the test server, so the server must run before
        // launch.
        TestServer.start();
        launch();
        main.findViewById(R.id.rlBoxAcademic).performClick();
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerListWordday);
        // The grid's adapter is set only once the server answers, so the test polls for it before
        // laying the grid out.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 4000);
        // The second grid cell is "ice", and tapping it opens the Cambridge entry with the list
        // and index in the same way as a search row.
        grid.getChildAt(1).findViewById(R.id.rlBg).performClick();
        Intent entry = nextStarted();
        assertEquals(WordCambridgeDetailActivity.class.getName(), entry.getComponent().getClassName());
        ArrayList<Word> words = (ArrayList<Word>) entry.getBundleExtra("WORD").getSerializable("objects");
        assertEquals("ice", words.get(entry.getBundleExtra("WORD").getInt("index")).getWord());
        controller.pause().stop().destroy();

        launch();
        // A null active network makes the device look offline, so the academic box falls back to
        // the main list and hides the progress bar.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.rlBoxAcademic).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.recyclerList).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void voiceSearchSearchesTheFirstResult() throws Exception {
        // Makes speech recognition look available before launch, so the voice button opens the
        // overlay.
        WordCambridgeDetailActivityTest.recognitionAvailable(context);
        launch();
        // the overlay, not a result row's voice button of the same id
        View overlay = (View) main.findViewById(R.id.webviewVoice).getParent();
        main.findViewById(R.id.ivVoice).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Two candidates are heard; the first, "happy", fills the search field, runs a search and
        // closes the overlay.
        WordCambridgeDetailActivityTest.hear("happy", "hippy");
        assertEquals("happy", ((EditText) main.findViewById(R.id.etValueSearch)).getText().toString());
        assertEquals("happy", rows());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * Writes version.properties into the test server's data folder with the given latest version
     * and package, and payment fixed at 0.
     */
    private void serverVersion(String latest, String pack) throws Exception {
        TestServer.start();
        try (FileWriter out = new FileWriter(new File(TestServer.data(), "version.properties"))) {
            out.write("latest=" + latest + "\npayment=0\npackage=" + pack + "\n");
        }
    }

    @Test
    public void anUpdateIsOfferedAndItsOkOpensTheStorePage() throws Exception {
        // With latest set to 1.1 and no package, the app asks for confirmation with
        // ConfirmNotification2Activity started for a result.
        serverVersion("1.1", "");
        launch();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, so it can be taken with
                // getNextStartedActivityForResult once it appears.
                return shadowOf(main).peekNextStartedActivityForResult() != null;
            }
        });
        Intent dialog = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmNotification2Activity.class.getName(), dialog.getComponent().getClassName());

        // Sends back request code 1456 with STATUS "OK", standing in for the user confirming,
        // which opens a view intent on this app's store page.
        shadowOf(main).receiveResult(dialog, 1456, new Intent(dialog).putExtra("STATUS", "OK"));
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=japanese.free.english.dictionary", store.getDataString());
    }

    @Test
    public void aStoredPackageSendsResultsToTheStoreUntilTheServerClearsIt() throws Exception {
        // A non-empty package in the server file is saved in Session, and the poll waits until
        // that save has happened.
        serverVersion("1.0", "example.newer.dictionary");
        launch();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Session.getFirstLoadPackage(context).equals("example.newer.dictionary");
            }
        });
        type("apple");
        list().getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent gate = nextStarted();
        // While a package is stored, opening a result goes to RedirectStoreActivity instead of the
        // entry, and its button opens the store page of the stored package.
        assertEquals(RedirectStoreActivity.class.getName(), gate.getComponent().getClassName());
        RedirectStoreActivity redirect = Robolectric.buildActivity(RedirectStoreActivity.class, gate).setup().get();
        redirect.findViewById(R.id.rlRedirect).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.newer.dictionary",
                shadowOf(redirect).getNextStartedActivity().getDataString());
        controller.pause().stop().destroy();

        // An empty package from the server clears the stored one, after which results open their
        // entries again.
        serverVersion("1.0", "");
        launch();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Session.getFirstLoadPackage(context).isEmpty();
            }
        });
        type("apple");
        list().getChildAt(0).findViewById(R.id.lnItem).performClick();
        assertEquals(WordCambridgeDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Each of the 50 frames moves the clock 20 ms, one second in all, and computeScroll advances
     * the drawer's scroller as a real frame would.
     */
    private void slide(DrawerLayout drawer) {
        // Robolectric draws no frames: slide the drawer as the frames would.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void theDrawerOpensEachOfItsScreens() throws Exception {
        launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        // items and screens are paired by index; the drawer must open before each click and be
        // closed after it.
        int[] items = {R.id.rlHistory, R.id.rlFavourite, R.id.rlMyVocabulary, R.id.rlRecord, R.id.rlDictionary, R.id.rlSetting};
        Class<?>[] screens = {ListWordTab.class, ListWordTab.class, MyVocabularyActivity.class, RecordActivity.class, DictionaryUsActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.ivMenu).performClick();
            slide(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            menu.findViewById(items[i]).performClick();
            slide(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
            Intent started = nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // History and favourites both open ListWordTab, told apart by the TYPE extra.
            if (i < 2) {
                assertEquals(i == 0 ? "history" : "favourite", started.getStringExtra("TYPE"));
            }
        }
    }

    @Test
    public void theThemeComesBackOnResumeBackClosesTheDrawerThenExitsOnTheSecondPressAndTheBannerShows() throws Exception {
        launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        // The theme colour saved in Session is applied on resume; "#ee3044" reads back as
        // 0xffee3044, fully opaque, on both the search bar and the drawer's top bar.
        Session.setColorTheme(context, "#ee3044");
        controller.pause().resume();
        assertEquals(0xffee3044, ((ColorDrawable) main.findViewById(R.id.rlWrapSearch).getBackground()).getColor());
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        assertEquals(0xffee3044, ((ColorDrawable) menu.findViewById(R.id.rlTopBar).getBackground()).getColor());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.ivMenu).performClick();
        slide(drawer);
        // With the drawer open, the first back press only closes the drawer and leaves the
        // activity running.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(main.isFinishing());

        // The next press shows the exit toast without finishing, and a second press after the
        // toast finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
