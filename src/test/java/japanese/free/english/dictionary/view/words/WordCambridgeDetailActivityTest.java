/*
 * Robolectric tests for the Cambridge word detail screen, opened from a prefix word search at a
 * chosen list position. The public static helpers are kept separate so tests of other screens can
 * call them with their own activity. They cover looper waits, intents, popups, speech results,
 * star counts, confirm replies, download and recording checks, and a failing recorder shadow.
 * start builds the screen through an ActivityController, so lifecycle steps can be driven later.
 * Audio cases register media info with the shadow player before playing. Network cases start
 * TestServer and poll until background work posts its result. The interstitial helper is a shared
 * static that one test replaces, so it is cleared after every test.
 */
package japanese.free.english.dictionary.view.words;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.TestServer;
import japanese.free.english.dictionary.ads.InterstitiaAdmobUtils;
import japanese.free.english.dictionary.model.AdsInterator;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.myvocabulary.MyVocabularyIconActivity;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;
import japanese.free.english.dictionary.view.thesaurus.WordDetailPictureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordCambridgeDetailActivityTest {
    /**
     * Base address for streamed audio; the page and player are expected to use it with names such
     * as apple_uk.mp3 and apple_us.mp3 appended.
     */
    static final String MP3 = "http://content.example/resources/cambridge/japanese/mp3/";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept alongside the activity so tests can pause, stop, restart and destroy the screen.
     */
    private ActivityController<WordCambridgeDetailActivity> controller;
    private WordCambridgeDetailActivity activity;

    @After
    public void resetSharedAds() {
        // Clears a replaced ad helper so its counting override does not carry into later tests.
        InterstitiaAdmobUtils.sharedInstance = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries up to 500 rounds of a 10 ms sleep, about 5 seconds in all, idling each round so
        // callbacks that background threads post to the main looper actually run.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checks once more after the loop, so a condition still false when the rounds run out
        // fails the test here.
        assertTrue(condition.call());
    }

    public static ArrayList<Word> search(Context context, String prefix) {
        Capture<ArrayList<Word>> found = new Capture<>();
        // Tests index into the returned list by position: prefix "a" gives apple at 2, and "ap"
        // gives apple then apply.
        new WordInterator(context).SearchWord(prefix, "search", "start", "all", found);
        return found.value;
    }

    /** The bundle the app's lists send: the whole list and the tapped position. */
    public static Intent wordIntent(Context context, Class<?> screen, ArrayList<Word> list, int index) {
        Bundle args = new Bundle();
        args.putSerializable("objects", list);
        args.putInt("index", index);
        args.putString("type", "");
        // The screen expects the list under "objects", the position under "index" and a type
        // string, all inside one bundle under "WORD".
        return new Intent(context, screen).putExtra("WORD", args);
    }

    /**
     * The view type is inferred from the assignment, so a mismatched target type fails with a
     * ClassCastException there.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public static PopupWindow latestPopup() {
        // The latest popup of the whole application, so it is whichever popup any screen showed
        // last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private <T extends View> T popupView(int id) {
        return latestPopup().getContentView().findViewById(id);
    }

    private void start(String prefix, int index) {
        controller = Robolectric.buildActivity(WordCambridgeDetailActivity.class,
                wordIntent(context, WordCambridgeDetailActivity.class, search(context, prefix), index)).setup();
        activity = controller.get();
        idle();
    }

    private String page() {
        return shadowOf((WebView) view(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    private void follow(String url) {
        WebView webView = view(R.id.webview);
        // Calls the screen's WebView client directly, as a link tap in the page would; true means
        // the screen handled the address itself rather than letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void recognitionAvailable(Context context) throws Exception {
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // Registers a service answering the RecognitionService interface, so the package manager
        // reports a speech recognizer as available.
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(context.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    public static void hear(String... alternatives) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(alternatives)));
        // Results go to the most recently created recognizer, listed in the order a recognizer
        // would rank them.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    public static int stars(View page) {
        int[] ids = {R.id.ivLikeTo, R.id.ivLikeTo2, R.id.ivLikeTo3, R.id.ivLikeTo4, R.id.ivLikeTo5};
        int stars = 0;
        for (int id : ids) {
            // Counts the selected star views, giving 0 to 5.
            stars += page.findViewById(id).isSelected() ? 1 : 0;
        }
        return stars;
    }

    public static File downloaded(String name) {
        // The folder the screen downloads audio into; the local-audio test creates files in the
        // same place.
        return new File(Environment.getExternalStorageDirectory(), "japanese.english/" + name);
    }

    /** The answer to the confirm popup that start asked for with request code 456. */
    public static void confirm(android.app.Activity activity, String status) {
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConfirmNotification2Activity.class.getName(), confirm.intent.getComponent().getClassName());
        assertEquals(456, confirm.requestCode);
        // The reply goes back with result code 1456 and a STATUS extra such as "OK" or "CANCEL".
        shadowOf(activity).receiveResult(confirm.intent, 1456, new Intent().putExtra("STATUS", status));
    }

    public static int backgroundRes(ImageView view) {
        // The resource the view's background was inflated from, used to tell the static speaker
        // icon apart after playback.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheStoredEntryWithItsAudioPictureAndNoteBlock() {
        // Prefix "a", position 2 is apple, which is stored locally with both audio files named in
        // the page.
        start("a", 2);

        String html = page();
        // Asset base URL, so relative links in the page resolve against the bundled html folder.
        assertEquals("file:///android_asset/html", shadowOf((WebView) view(R.id.webview)).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html.contains("apple - りんご"));
        assertTrue(html.contains("data-src-mp3=\"" + MP3 + "apple_uk.mp3\""));
        assertTrue(html.contains("<a href=\"/img/apple.jpg\">"));
        assertTrue(html.contains("Your note of \"apple\" - <span>Write note</span>"));
        // With no downloaded file, the page gets an empty local path for the first voice.
        assertTrue(html.contains("var phat_am_1 = '';"));
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.webview).getVisibility());
    }

    @Test
    public void stepsAlongTheListAndGreysTheEnds() {
        start("ap", 0);
        TextView prev = view(R.id.tvPrev);
        TextView next = view(R.id.tvNext);
        // Grey marks a disabled end and white an enabled one; "ap" lists only apple and apply, so
        // one step reaches the last entry.
        assertEquals(0xffc9c7c7, prev.getCurrentTextColor());
        assertFalse(view(R.id.rlPrev).isClickable());
        assertEquals(0xffffffff, next.getCurrentTextColor());

        view(R.id.rlNext).performClick();
        idle();
        assertTrue(page().contains("apply - 申し込む"));
        assertEquals(0xffc9c7c7, next.getCurrentTextColor());
        assertFalse(view(R.id.rlNext).isClickable());
        assertEquals(0xffffffff, prev.getCurrentTextColor());

        view(R.id.rlPrev).performClick();
        idle();
        assertTrue(page().contains("apple - りんご"));
    }

    @Test
    public void crossReferenceOpensThatWord() {
        start("a", 2);
        // A dictionary link is followed by loading that word in place.
        follow("file:///dictionary/english-japanese/fruit");
        assertTrue(page().contains("fruit - 果物"));
        // A code with no word keeps the word on show.
        follow("file:///dictionary/english-japanese/nothing");
        assertTrue(page().contains("fruit - 果物"));
    }

    @Test
    public void aWordWithoutAudioHidesItsSpeakersDownloadAndVoiceCheck() {
        // "ice" has no audio, so every audio control is hidden.
        start("ice", 0);
        assertTrue(page().contains("ice - 氷"));
        for (int id : new int[]{R.id.rlSpeaker, R.id.rlSpeaker2, R.id.rlSa, R.id.rlVoice}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
    }

    @Test
    public void helpCodesLinkOpensTheHelpPage() {
        start("a", 2);
        follow("file:///help/codes.html");
        Intent help = nextStarted();
        assertEquals(HelpCodesActivity.class.getName(), help.getComponent().getClassName());

        // The help screen is built from the captured intent to check the asset it loads and that
        // its close button finishes it.
        HelpCodesActivity page = Robolectric.buildActivity(HelpCodesActivity.class, help).setup().get();
        assertEquals("file:///android_asset/help/codes.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.ivClose).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pictureLinkAndBridgeOpenThePicture() throws Exception {
        start("a", 2);
        follow("file:///img/apple.jpg");
        Intent picture = nextStarted();
        assertEquals(WordDetailPictureActivity.class.getName(), picture.getComponent().getClassName());
        // The page's relative image path is mapped onto the remote images folder.
        assertEquals("http://content.example/resources/cambridge/japanese/images/apple.jpg", picture.getStringExtra("IMG"));
        assertEquals("apple", ((Word) picture.getSerializableExtra("WORD")).getWord());

        // The page bridge is registered under the name "OK"; setAccessible lets invoke work even
        // if the bridge's class is not public.
        Object bridge = shadowOf((WebView) view(R.id.webview)).getJavascriptInterface("OK");
        Method callImage = bridge.getClass().getMethod("CallImage", String.class);
        callImage.setAccessible(true);
        callImage.invoke(bridge, "http://content.example/x.jpg");
        picture = nextStarted();
        assertEquals(WordDetailPictureActivity.class.getName(), picture.getComponent().getClassName());
        // Through the bridge the picture screen gets the headword as its title and the given
        // address as the image.
        assertEquals("apple", picture.getStringExtra("TITLE"));
        assertEquals("http://content.example/x.jpg", picture.getStringExtra("IMG"));
    }

    /** Taps a speaker and lets the 1-second audio play out; true when it played to its end. */
    private boolean playOut(int speaker, final int icon, final int progress) throws Exception {
        view(speaker).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress ring hides once the player has prepared and started.
                return view(progress).getVisibility() == View.GONE;
            }
        });
        assertTrue(((AnimationDrawable) ((ImageView) view(icon)).getBackground()).isRunning());
        // Advances the clock 2 seconds, past the 1000 ms duration, so the completion callback
        // restores a static icon in place of the animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return !(((ImageView) view(icon)).getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void playsUkAndUsAudioStreamed() throws Exception {
        // MediaInfo(1000, 0) gives 1000 ms of audio with no preparation delay; the shadow player
        // plays only sources registered like this.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3 + "apple_uk.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3 + "apple_us.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        start("a", 2);

        assertTrue(playOut(R.id.rlSpeaker, R.id.ivSpeaker, R.id.progressBarPhatAm));
        assertEquals(R.drawable.bre_icon, backgroundRes((ImageView) view(R.id.ivSpeaker)));
        assertTrue(playOut(R.id.rlSpeaker2, R.id.ivSpeaker2, R.id.progressBarPhatAm2));
        assertEquals(R.drawable.ame_icon, backgroundRes((ImageView) view(R.id.ivSpeaker2)));
    }

    @Test
    public void playsTheDownloadedAudioAndHandsItsPathToThePage() throws Exception {
        // Storage permission lets the screen find the local files at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "japanese.english");
        folder.mkdirs();
        File uk = new File(folder, "apple_uk.mp3");
        File us = new File(folder, "apple_us.mp3");
        // Empty files are enough; only their existence and paths matter here.
        new FileOutputStream(uk).close();
        new FileOutputStream(us).close();
        // Only the local files are known to the player, so a stream would not play out.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uk.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(us.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        start("a", 2);

        // A selected download icon means local audio was found.
        assertTrue(view(R.id.ivSa).isSelected());
        // The local absolute paths are written into the page's voice variables in place of the
        // empty strings.
        assertTrue(page().contains("var phat_am_1 = '" + uk.getAbsolutePath() + "';"));
        assertTrue(page().contains("var phat_am_2 = '" + us.getAbsolutePath() + "';"));
        assertTrue(playOut(R.id.rlSpeaker, R.id.ivSpeaker, R.id.progressBarPhatAm));
        assertTrue(playOut(R.id.rlSpeaker2, R.id.ivSpeaker2, R.id.progressBarPhatAm2));
    }

    @Test
    public void marksAndUnmarksTheFavourite() {
        start("a", 2);
        assertFalse(view(R.id.ivLike).isSelected());

        view(R.id.rlLike).performClick();
        assertTrue(view(R.id.ivLike).isSelected());
        Capture<Boolean> stored = new Capture<>();
        // Apple has id 1 in the store; the same capture is reused, so each call overwrites value.
        new WordInterator(context).CheckFavourite(1, stored);
        assertTrue(stored.value);

        view(R.id.rlLike).performClick();
        assertFalse(view(R.id.ivLike).isSelected());
        new WordInterator(context).CheckFavourite(1, stored);
        assertFalse(stored.value);
    }

    @Test
    public void copiesTheHeadword() {
        start("a", 2);
        view(R.id.rlCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("You have copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSizeIsAppliedAndKeptForNextTime() {
        start("a", 2);
        view(R.id.rlSize).performClick();
        SeekBar size = popupView(R.id.sbSize);
        // The popup's seek bar opens at 100, the default text zoom percent.
        assertEquals(100, size.getProgress());

        // Setting progress fires the listener, which both applies the zoom and stores it in
        // Session.
        size.setProgress(150);
        assertEquals(150, ((WebView) view(R.id.webview)).getSettings().getTextZoom());
        assertEquals(150, Session.getSizeContent(context));

        // A new screen for another word starts from the stored size, 150, instead of 100.
        start("ab", 0);
        assertEquals(150, ((WebView) view(R.id.webview)).getSettings().getTextZoom());
    }

    @Test
    public void createsAGroupWithAPickedIconAndAddsTheWord() {
        start("a", 2);
        view(R.id.rlAddVocabulary).performClick();
        assertEquals(View.VISIBLE, view(R.id.InAddVocabulary).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rlWrapAddCircle).getVisibility());

        view(R.id.rlWrapAddCircle).performClick();
        PopupWindow create = latestPopup();
        popupView(R.id.rlCreateIcon).performClick();
        // The icon picker is started for result with the current icon; the reply comes back with
        // result code 101 and the chosen icon.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyVocabularyIconActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("voca_29", picker.intent.getStringExtra("ICON"));
        shadowOf(activity).receiveResult(picker.intent, 101, new Intent().putExtra("ICON", "voca_3"));
        ImageView icon = popupView(R.id.ivCreateIcon);
        assertEquals(R.drawable.voca_3, shadowOf(icon.getDrawable()).getCreatedFromResId());

        popupView(R.id.tvCreateOk).performClick();
        // An empty name is refused with a toast and the popup stays open.
        assertEquals("Please fill out name field", ShadowToast.getTextOfLatestToast());
        ((EditText) popupView(R.id.edAddGroupVocabulary)).setText("Fruit words");
        popupView(R.id.tvCreateOk).performClick();
        assertFalse(create.isShowing());
        // Creating a group closes the popup and hides the create circle, leaving the group list.
        assertEquals(View.GONE, view(R.id.rlWrapAddCircle).getVisibility());
        idle();

        RecyclerView groups = view(R.id.recyclerListGroup);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Add vocabulary success", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.InAddVocabulary).getVisibility());
        Capture<ArrayList<VocabularyGroup>> stored = new Capture<>();
        new MyVocabularyInterator(context).GetListVocabularyGroup(stored);
        assertEquals("Fruit words", stored.value.get(0).getName());
        assertEquals("voca_3", stored.value.get(0).getIcon());
        // getWord is expected to be 1 after one word was added to the new group.
        assertEquals(1, stored.value.get(0).getWord());
    }

    @Test
    public void writesAndEditsTheNoteShownInThePage() {
        start("a", 2);
        // The write-note link opens the note popup.
        follow("file:///write-note");
        ((EditText) popupView(R.id.etWriteNote)).setText("red & round");
        popupView(R.id.rlBtnSave).performClick();
        idle();
        // The note is HTML-escaped into the page, so "&" appears as "&amp;", and the link text
        // changes from write to edit.
        assertTrue(page().contains("<p class=\"writenote\">red &amp; round</p>"));
        assertTrue(page().contains("<span>Edit note</span>"));

        // The overflow menu reopens the note editor filled with the stored raw text.
        view(R.id.rlMoreHoriz).performClick();
        popupView(R.id.rlBoxWrite).performClick();
        EditText note = popupView(R.id.etWriteNote);
        assertEquals("red & round", note.getText().toString());
        note.setText("green");
        popupView(R.id.rlBtnSave).performClick();
        idle();
        assertTrue(page().contains("<p class=\"writenote\">green</p>"));
    }

    @Test
    public void checksThePronunciationBySpeech() throws Exception {
        recognitionAvailable(context);
        start("a", 2);
        view(R.id.rlVoice).performClick();
        View popup = latestPopup().getContentView();
        assertEquals("apple", ((TextView) popup.findViewById(R.id.tvPronuciationWord)).getText().toString());
        // The popup shows the headword and loads the bundled voice page.
        assertEquals("file:///android_asset/html/voice_2.html", shadowOf((WebView) popup.findViewById(R.id.webviewPron)).getLastLoadedUrl());

        // Hearing "Apple" first gives 5 stars and "Excellent!", and the recognizer is destroyed
        // once results arrive.
        hear("Apple", "a pull");
        assertEquals(5, stars(popup));
        assertEquals("Excellent!", ((TextView) popup.findViewById(R.id.tvPronuAlert2)).getText().toString());
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());

        // The retry button clears the stars before the next try: "apply" gives 4 stars and
        // "Good!", and "hello" gives 1 star and "Not good!".
        popup.findViewById(R.id.rlVoiceError).performClick();
        assertEquals(0, stars(popup));
        hear("apply");
        assertEquals(4, stars(popup));
        assertEquals("Good!", ((TextView) popup.findViewById(R.id.tvPronuAlert2)).getText().toString());

        popup.findViewById(R.id.rlVoiceError).performClick();
        hear("hello");
        assertEquals(1, stars(popup));
        assertEquals("Not good!", ((TextView) popup.findViewById(R.id.tvPronuAlert2)).getText().toString());
    }

    @Test
    public void bannerShowsOnlyWhileAdsAreOn() {
        start("a", 2);
        // With ads off the banner view is absent from the layout, so the lookup returns null.
        assertNull(view(R.id.adView));

        // Only screens built after OpenApp show the banner.
        new AdsInterator(context).OpenApp();
        start("a", 2);
        TextView banner = view(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void interstitialShowsEveryFourthPostWhileAdsAreOn() {
        // An array, so the anonymous override can change the count.
        final int[] shown = {0};
        InterstitiaAdmobUtils.sharedInstance = new InterstitiaAdmobUtils() {
            @Override
            public void showInterstitialAd(Context context, AdCloseListener listener) {
                // Counts each request, then delegates so the normal show path still runs.
                shown[0]++;
                super.showInterstitialAd(context, listener);
            }
        };
        // Ads off: the fourth post shows nothing.
        start("a", 0);
        // The start shows post 1 and three next taps make posts 2 to 4, yet nothing shows with ads
        // off.
        for (int i = 0; i < 3; i++) {
            view(R.id.rlNext).performClick();
        }
        assertEquals(0, shown[0]);

        new AdsInterator(context).OpenApp();
        start("a", 0);
        // With ads on the first two taps make posts 2 and 3 with no ad; the third tap makes post 4
        // and shows one.
        view(R.id.rlNext).performClick();
        view(R.id.rlNext).performClick();
        assertEquals(0, shown[0]);
        view(R.id.rlNext).performClick();
        assertEquals(1, shown[0]);
    }

    @Test
    public void fetchesAnEntryThatIsNotStored() {
        // "book" is not stored, so the screen fetches it from TestServer and loads the page later
        // from another thread.
        TestServer.start();
        start("book", 0);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf((WebView) view(R.id.webview)).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(page().contains("book - 本"));
        assertTrue(page().contains("data-src-mp3=\"" + MP3 + "book_uk.mp3\""));
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
    }

    @Test
    public void downloadsBothAudiosWithProgressThenDeletesThemOnConfirm() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start("a", 2);

        // Tapping download starts fetching both UK and US files and shows the progress popup.
        view(R.id.rlSa).performClick();
        assertEquals(View.VISIBLE, view(R.id.rlPopupDownMp3).getVisibility());
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both tasks done, and the ring was filled.
                return ShadowToast.shownToastCount() == 2
                        && (int) ReflectionHelpers.getField(view(R.id.progress_bar_download), "progress") == 100;
            }
        });
        assertTrue(view(R.id.ivSa).isSelected());
        assertTrue(downloaded("apple_uk.mp3").length() > 0 && downloaded("apple_us.mp3").length() > 0);
        assertEquals(View.GONE, view(R.id.rlPopupDownMp3).getVisibility());
        assertEquals(context.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());

        view(R.id.rlSa).performClick();
        // CANCEL keeps the files and OK deletes both and clears the download icon.
        confirm(activity, "CANCEL");
        assertTrue(downloaded("apple_uk.mp3").exists());
        view(R.id.rlSa).performClick();
        confirm(activity, "OK");
        assertFalse(downloaded("apple_uk.mp3").exists());
        assertFalse(downloaded("apple_us.mp3").exists());
        assertFalse(view(R.id.ivSa).isSelected());
        assertEquals(context.getString(R.string.success_delete_file), ShadowToast.getTextOfLatestToast());

        // Then a download whose server files are gone must fail cleanly on the same screen.
        checkAFailedDownloadSaysSo(activity, "cambridge/japanese/mp3/apple_uk.mp3", "cambridge/japanese/mp3/apple_us.mp3");
    }

    /** Audio the server doesn't have (its media files deleted) takes the popup away and says so. */
    public static void checkAFailedDownloadSaysSo(final android.app.Activity screen, String... media) {
        for (String file : media) {
            // assertTrue makes sure each server file existed, so the later failure comes from its
            // removal.
            assertTrue(new File(TestServer.data(), "media/" + file).delete());
        }
        screen.findViewById(R.id.rlSa).performClick();
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.rlPopupDownMp3).getVisibility() == View.GONE;
            }
        });
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.ivSa).isSelected());
    }

    private static void tapRecord(android.app.Activity screen, int seconds) {
        screen.findViewById(R.id.ivRecordPlay).performClick();
        // Advances the main clock so the record timer ticks for that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String recordTime(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvRecordTime)).getText().toString();
    }

    /** Record with nothing granted asks for both (code 100); a refused microphone leaves it off. */
    public static void checkRecordRefused(android.app.Activity screen) {
        tapRecord(screen, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Request code 100 asks for both permissions at once.
        assertEquals(100, asked.requestCode);
        screen.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With both denied, a second of clock time passes and the timer stays at 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.findViewById(R.id.ivRecordPlay).isSelected());
        assertEquals("00:00", recordTime(screen));
    }

    /** With the microphone alone granted, storage is still asked for; recording goes on without it. */
    public static void checkRecordWithoutStorage(android.app.Activity screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tapRecord(screen, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        // With the microphone granted and storage denied, recording runs, so one second reads
        // 00:01.
        screen.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", recordTime(screen));
    }

    /**
     * With both permissions granted: replay tapped off after the screen stopped and came back, then
     * a take left running by closing the screen stops counting.
     */
    public static void checkReplayAndRecordAcrossLeavingTheScreen(ActivityController<? extends android.app.Activity> screen) {
        // Any source, such as the recording just made, plays as 3000 ms of audio.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        // The first tap starts a take and runs 2 seconds; the second stops it after 1 more.
        tapRecord(screen.get(), 2);
        tapRecord(screen.get(), 1);
        screen.get().findViewById(R.id.ivRecordReplay).performClick();
        // Replay is started, then the screen is stopped and brought back before replay is tapped
        // again to turn it off.
        screen.pause().stop().restart().resume();
        screen.get().findViewById(R.id.ivRecordReplay).performClick();
        assertFalse(screen.get().findViewById(R.id.ivRecordReplay).isSelected());

        tapRecord(screen.get(), 1);
        // A new take runs 1 second, then the screen is closed; 2 more seconds of clock time must
        // leave the timer at 00:01.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:01", recordTime(screen.get()));
    }

    /** A recorder whose stop throws, as a device's does when no audio came in yet. */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingStop extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    public static void checkAFailedStopReleasesTheRecorder(android.app.Activity screen) {
        tapRecord(screen, 0);
        // The recorder the first tap created, read from the screen's field, so its state can be
        // checked after the stop fails.
        MediaRecorder recorder = ReflectionHelpers.getField(screen, "mRecorder");
        tapRecord(screen, 0);
        // The second tap's stop throws, and the recorder must still end released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(recorder)).getState());
    }

    // The record panel has no opener on this screen; its buttons are tapped as they are.
    @Test
    public void recordAsksForWhatIsMissing() {
        start("a", 2);
        // Grants are application-wide and last through the test, so the second check starts from a
        // fresh screen with the microphone refusal already answered.
        checkRecordRefused(activity);
        start("a", 2);
        checkRecordWithoutStorage(activity);
    }

    @Test
    public void replayAndRecordAcrossLeavingTheScreen() {
        // Both permissions are granted before start so record and replay run without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start("a", 2);
        checkReplayAndRecordAcrossLeavingTheScreen(controller);
    }

    @Test
    @Config(shadows = ShadowFailingStop.class)
    public void aFailedStopReleasesTheRecorder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start("a", 2);
        checkAFailedStopReleasesTheRecorder(activity);
    }
}
