/*
 * Drives the collocation detail screen end to end under Robolectric. Each test opens an entry
 * through start, which loads the collocations found by an empty search and hands them to the
 * activity with an index, as a result row would. The helpers click a view and then run the main
 * looper, or advance it a second at a time, so that posted work and timers run before the asserts.
 * Covered areas are the rendered page, prev/next bounds, favourites, speakers, downloads and
 * deletion, voice recording, copy, text size, vocabulary groups, the script bridge and link
 * handling, and ad pacing. Several tests reuse checks from WordCambridgeDetailActivityTest.
 * Permissions are granted per test, and the ad singleton is cleared before each one.
 */
package japanese.free.english.dictionary.view.collocations;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.TestServer;
import japanese.free.english.dictionary.ads.InterstitiaAdmobUtils;
import japanese.free.english.dictionary.model.AdsInterator;
import japanese.free.english.dictionary.model.CollocationsInterator;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.RecordInterator;
import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.model.entity.Record;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.myvocabulary.MyVocabularyIconActivity;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;
import japanese.free.english.dictionary.view.thesaurus.WordDetailPictureActivity;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollocationsDetailActivityTest {
    /**
     * Base of the audio URLs; the page and speaker checks append bre/ or ame/ and the collocation
     * slug.
     */
    private static final String AUDIO = "http://audio-host.example/resources/longman/english/collocations/";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The external storage folder where downloads are expected and where local audio files are
     * looked for.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "japanese.english");
    private ActivityController<CollocationsDetailActivity> controller;
    private CollocationsDetailActivity activity;

    @Before
    public void resetAds() {
        // Cleared before every test, so the instrumented ad instance that the ad test installs
        // never carries over into other tests.
        InterstitiaAdmobUtils.sharedInstance = null;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass a second at a time, as the screen's timers count. */
    private void seconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // seconds(3) advances the main looper three times by one second each, so a per-second
            // timer sees each step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void grantStorage(String... more) {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        application.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Extra permissions such as RECORD_AUDIO; called with none, only storage is granted.
        application.grantPermissions(more);
    }

    /** Opens the entry at index of the search results for "" (ids 1 to 6), as a result row does. */
    private void start(int index) {
        Capture<ArrayList<Collocations>> found = new Capture<>();
        new CollocationsInterator(context).SearchWord("", "search", "contain", found);
        Bundle bundle = new Bundle();
        // The list goes in as "objects" and the position as "index", inside a bundle under the
        // "COLLOCATIONS" extra.
        bundle.putSerializable("objects", found.value);
        bundle.putInt("index", index);
        Intent intent = new Intent(context, CollocationsDetailActivity.class).putExtra("COLLOCATIONS", bundle);
        // setup drives the activity through create, start and resume; the idle that follows runs
        // posted loading, so the page is ready for the asserts.
        controller = Robolectric.buildActivity(CollocationsDetailActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private WebView webView() {
        return (WebView) view(R.id.webview);
    }

    private String page() {
        // Reads the HTML of the last loadDataWithBaseURL call, so every page check sees the entry
        // currently shown after any prev or next step.
        return shadowOf(webView()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void entryPageShowsTheCollocationWithItsAudioFolder() {
        start(0);

        // The base URL is the assets html folder, so relative links in the page, such as the
        // stylesheet, resolve from assets.
        assertEquals("file:///android_asset/html", shadowOf(webView()).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page().contains("<link href=\"html/css/collocations.css\""));
        // With no local file, the first audio variable is empty; the speaker test shows the second
        // one holding a local path once that file exists.
        assertTrue(page().contains("var phat_am_1 = '';"));
        assertTrue(page().contains("<h1 class=\"hw\">make a decision</h1>"));
        assertTrue(page().contains("data-src-mp3=\"" + AUDIO + "bre/make-a-decision.mp3\""));
        assertEquals(View.VISIBLE, webView().getVisibility());
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rlSpeaker).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rlSpeaker2).getVisibility());
    }

    @Test
    public void previousAndNextStepThroughTheListAndStopAtItsEnds() {
        start(0);
        // At index 0 the previous control is not clickable; at index 5, the last of the six, the
        // next control is not clickable.
        assertFalse(view(R.id.rlPrev).isClickable());

        click(R.id.rlNext);
        assertTrue(page().contains("take a break"));
        assertTrue(view(R.id.rlPrev).isClickable());
        click(R.id.rlPrev);
        assertTrue(page().contains("make a decision"));

        start(5);
        assertTrue(page().contains("catch a cold"));
        assertFalse(view(R.id.rlNext).isClickable());
    }

    @Test
    public void favouriteIsToggledAndKept() {
        start(1);
        click(R.id.rlLike);
        assertTrue(view(R.id.ivLike).isSelected());
        Capture<ArrayList<Collocations>> favourites = new Capture<>();
        new CollocationsInterator(context).GetListSave("favourite", favourites);
        // Read back from the store, so the toggle must be persisted and not just shown; reopening
        // the entry then finds it still selected.
        assertEquals("take a break", favourites.value.get(0).getWord());

        start(1);
        assertTrue(view(R.id.ivLike).isSelected());
        click(R.id.rlLike);
        assertFalse(view(R.id.ivLike).isSelected());
    }

    /**
     * Waits for the speaker image to appear, expects its animation running, then lets two seconds
     * pass (longer than the 1000 ms media) and expects the given rest icon as background.
     */
    private void assertPlaysThenStops(int speaker, int icon) {
        final ImageView ivSpeaker = (ImageView) view(speaker);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ivSpeaker.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(((AnimationDrawable) ivSpeaker.getBackground()).isRunning());
        seconds(2);
        assertEquals(icon, shadowOf(ivSpeaker.getBackground()).getCreatedFromResId());
    }

    @Test
    public void speakersStreamOrPlayTheDownloadedFile() throws Exception {
        start(0);
        // Only these sources have media: a wrong one would fail to play and never finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + "/bre/make-a-decision.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(R.id.rlSpeaker);
        assertPlaysThenStops(R.id.ivSpeaker, R.drawable.bre_icon);

        File ame = new File(folder, "ame-make-a-decision.mp3");
        // An empty local US file is made while storage is still ungranted, so the first tap must
        // give the permissions toast instead of playing.
        assertTrue(folder.mkdirs() && ame.createNewFile());
        click(R.id.rlSpeaker2);
        assertEquals("No file permissions", ShadowToast.getTextOfLatestToast());

        grantStorage();
        // Media info is registered for the local path, so the second speaker plays the downloaded
        // file and is not streamed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ame.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(R.id.rlSpeaker2);
        assertPlaysThenStops(R.id.ivSpeaker2, R.drawable.ame_icon);

        start(0);
        // Reopening the entry must embed the local file's path as the second audio variable.
        assertTrue(page().contains("var phat_am_2 = '" + ame.getPath() + "';"));
    }

    /**
     * Taps the download control and expects its popup. Waits until the control is selected, both
     * files exist and the bar's private progress field reads 100. Then expects the popup gone.
     */
    private void downloadBoth() {
        view(R.id.rlSa).performClick();
        assertEquals(View.VISIBLE, view(R.id.rlPopupDownMp3).getVisibility());
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.ivSa).isSelected() && new File(folder, "ame-take-a-break.mp3").exists() && new File(folder, "bre-take-a-break.mp3").exists()
                        && (int) ReflectionHelpers.getField(view(R.id.progress_bar_download), "progress") == 100;
            }
        });
        assertEquals(View.GONE, view(R.id.rlPopupDownMp3).getVisibility());
    }

    @Test
    public void bothAudioFilesAreDownloadedWithProgressThenDeletedAfterTheConfirmation() {
        TestServer.start();
        grantStorage();
        start(1);
        assertFalse(view(R.id.ivSa).isSelected());
        downloadBoth();
        // The latest toast must be the cache success text once both files are in place.
        assertEquals(context.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());

        click(R.id.rlSa);
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConfirmNotification2Activity.class.getName(), confirm.intent.getComponent().getClassName());
        // Answering the confirmation screen with STATUS OK is what makes the screen delete both
        // files and unselect the control.
        shadowOf(activity).receiveResult(confirm.intent, 1456, new Intent().putExtra("STATUS", "OK"));
        assertFalse(view(R.id.ivSa).isSelected());
        assertFalse(new File(folder, "bre-take-a-break.mp3").exists() || new File(folder, "ame-take-a-break.mp3").exists());
        assertEquals(context.getString(R.string.success_delete_file), ShadowToast.getTextOfLatestToast());

        // The shared check is given both relative paths to fail; the test server is started again
        // before the next download.
        WordCambridgeDetailActivityTest.checkAFailedDownloadSaysSo(activity,
                "longman/english/collocations/bre/take-a-break.mp3", "longman/english/collocations/ame/take-a-break.mp3");
        TestServer.start();

        // Below API 23 the files come from the same collocations folder.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 22 to take the pre-23 path, and finally restores the real value so
        // later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            downloadBoth();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Opens the save dialog, types the name into the EditText that is the first child of the
     * dialog's custom frame, then confirms and idles.
     */
    private void saveAs(String name) {
        click(R.id.tvRecordSave);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void recordFor(int seconds) {
        click(R.id.ivRecordPlay);
        seconds(seconds);
        click(R.id.ivRecordPlay);
    }

    @Test
    public void voiceIsRecordedReplayedThenSavedOrDropped() {
        grantStorage(Manifest.permission.RECORD_AUDIO);
        // Every data source reports 3000 ms, so a replayed take lasts three seconds whatever was
        // recorded.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        start(0);
        click(R.id.rlVoice);
        assertEquals(View.VISIBLE, view(R.id.rlRecord).getVisibility());

        recordFor(3);
        assertEquals("00:03", ((TextView) view(R.id.tvRecordTime)).getText().toString());
        click(R.id.ivRecordReplay);
        seconds(1);
        // One second into a three-second replay, the remaining time shows 00:02; three more
        // seconds end it and hide the counter.
        assertEquals("00:02", ((TextView) view(R.id.tvRecordReplay)).getText().toString());
        seconds(3);
        assertEquals(View.GONE, view(R.id.tvRecordReplay).getVisibility());
        assertFalse(view(R.id.ivRecordReplay).isSelected());

        saveAs("my voice");
        assertEquals(View.GONE, view(R.id.rlRecord).getVisibility());
        Capture<ArrayList<Record>> saved = new Capture<>();
        RecordInterator records = new RecordInterator(context);
        records.GetListRecord(saved);
        assertEquals("my voice", saved.value.get(0).getName());
        // The saved file is named from the typed text plus .mp4.
        assertTrue(saved.value.get(0).getPath().endsWith("/my voice.mp4"));

        // A second take is dropped by tapping outside the panel: its draft row goes.
        click(R.id.rlVoice);
        recordFor(1);
        // An unsaved take is a record row with status 0; dropping the take must delete that row
        // and leave the one saved record.
        assertEquals(1, drafts());
        click(R.id.rlRecord);
        assertEquals(View.GONE, view(R.id.rlRecord).getVisibility());
        assertEquals(0, drafts());
        records.GetListRecord(saved);
        assertEquals(1, saved.value.size());
    }

    @Test
    public void recordAsksForWhatIsMissing() {
        start(0);
        click(R.id.rlVoice);
        WordCambridgeDetailActivityTest.checkRecordRefused(activity);
        start(0);
        click(R.id.rlVoice);
        WordCambridgeDetailActivityTest.checkRecordWithoutStorage(activity);
    }

    @Test
    public void replayAndRecordAcrossLeavingTheScreen() {
        grantStorage(Manifest.permission.RECORD_AUDIO);
        start(0);
        click(R.id.rlVoice);
        WordCambridgeDetailActivityTest.checkReplayAndRecordAcrossLeavingTheScreen(controller);
    }

    @Test
    @Config(shadows = WordCambridgeDetailActivityTest.ShadowFailingStop.class)
    public void aFailedStopReleasesTheRecorder() {
        grantStorage(Manifest.permission.RECORD_AUDIO);
        start(0);
        click(R.id.rlVoice);
        WordCambridgeDetailActivityTest.checkAFailedStopReleasesTheRecorder(activity);
    }

    /**
     * Opens the app database read-only, directly and not through the screen's code, and counts
     * record rows with status 0; it closes the database before returning.
     */
    private long drafts() {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(context.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        long count = DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM record WHERE status = 0", null);
        database.close();
        return count;
    }

    @Test
    public void copyPutsTheCollocationOnTheClipboard() {
        start(2);
        click(R.id.rlCopy);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("heavy rain", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("You have copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSizeIsAppliedAndKept() {
        start(0);
        click(R.id.rlSize);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar sbSize = popup.getContentView().findViewById(R.id.sbSize);
        // The bar starts at 100, and setProgress alone must apply the zoom to the web view and
        // store it in Session, which a reopen then applies again.
        assertEquals(100, sbSize.getProgress());
        // The popup wraps its content; the bar still gets room to drag over 0 to 200.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sbSize.getWidth() >= 200);
        sbSize.setProgress(150);

        assertEquals(150, webView().getSettings().getTextZoom());
        assertEquals(150, Session.getSizeContent(context));
        start(0);
        assertEquals(150, webView().getSettings().getTextZoom());
    }

    @Test
    public void aGroupIsCreatedAndTheCollocationAddedToIt() {
        start(3);
        click(R.id.rlAddVocabulary);
        assertEquals(View.VISIBLE, view(R.id.InAddVocabulary).getVisibility());
        click(R.id.rlWrapAddCircle);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View create = popup.getContentView();
        create.findViewById(R.id.rlCreateIcon).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyVocabularyIconActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker's answer carries the chosen icon as "ICON"; the group is created with it once
        // a name is typed and OK is tapped.
        shadowOf(activity).receiveResult(picker.intent, 101, new Intent().putExtra("ICON", "voca_3"));
        ((EditText) create.findViewById(R.id.edAddGroupVocabulary)).setText("Drinks");
        create.findViewById(R.id.tvCreateOk).performClick();
        idle();
        assertFalse(popup.isShowing());

        RecyclerView groups = (RecyclerView) view(R.id.recyclerListGroup);
        // The list is measured and laid out by hand so that it has a child row to click.
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 800);
        groups.getChildAt(0).performClick();
        idle();
        assertEquals("Add vocabulary success", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.InAddVocabulary).getVisibility());

        Capture<ArrayList<VocabularyGroup>> list = new Capture<>();
        MyVocabularyInterator vocabulary = new MyVocabularyInterator(context);
        vocabulary.GetListVocabularyGroup(list);
        assertEquals("voca_3", list.value.get(0).getIcon());
        Capture<ArrayList<VocabularyWord>> words = new Capture<>();
        vocabulary.GetListVocabularyWord(list.value.get(0), words);
        // Index 3 of the list is "strong coffee", which must now be the first word of the new
        // group.
        assertEquals("strong coffee", words.value.get(0).getCollocations().getWord());
    }

    @Test
    public void pictureOpensThroughTheBridgeAndInfoLinksOpenTheStore() throws Exception {
        start(0);
        // The page's script interface is registered under "OK"; calling its CallImage with an
        // image URL must open the picture screen with the entry's title and that URL.
        Object bridge = shadowOf(webView()).getJavascriptInterface("OK");
        bridge.getClass().getMethod("CallImage", String.class).invoke(bridge, AUDIO + "images/decision.jpg");
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("make a decision", picture.getStringExtra("TITLE"));
        assertEquals(AUDIO + "images/decision.jpg", picture.getStringExtra("IMG"));

        // Both links are consumed by the client: the info link opens the store page through
        // ACTION_VIEW, while the help link starts nothing.
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://dictionary.example/info/longman"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.longman", store.getDataString());
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://dictionary.example/help/x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerAndEveryOtherInterstitialFromTheFourthLoadOnlyWhileAdsAreOn() {
        // Collects each close flag passed through the wrapped listener, so its size counts the
        // interstitials shown.
        final ArrayList<Boolean> closed = new ArrayList<>();
        InterstitiaAdmobUtils.sharedInstance = new InterstitiaAdmobUtils() {
            @Override
            public void showInterstitialAd(Context mContext, final AdCloseListener adCloseListener) {
                super.showInterstitialAd(mContext, new AdCloseListener() {
                    @Override
                    public void onAdClosed(boolean isClosed) {
                        closed.add(isClosed);
                        adCloseListener.onAdClosed(isClosed);
                    }
                });
            }
        };
        // Ads start off: no banner, and loads 1 to 4 show nothing.
        start(0);
        click(R.id.rlNext);
        click(R.id.rlNext);
        click(R.id.rlNext);
        assertNull(view(R.id.adView));
        assertTrue(closed.isEmpty());

        // OpenApp switches ads on. The reopened screen shows the banner but no interstitial. The
        // next load shows one, and of the two loads after it, exactly one more shows.
        new AdsInterator(context).OpenApp();
        start(0);
        assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
        assertTrue(closed.isEmpty());
        click(R.id.rlNext);
        assertEquals("[true]", closed.toString());
        click(R.id.rlNext);
        click(R.id.rlNext);
        assertEquals("[true, true]", closed.toString());
    }
}
