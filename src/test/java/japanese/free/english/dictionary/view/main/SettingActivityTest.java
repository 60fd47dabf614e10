/*
 * Robolectric tests drive SettingActivity through its buttons and check what each one starts,
 * stores or shows. They cover the store and share intents, the confirm dialogs that clear
 * favourites and history, and theme colours picked from presets or from ColorActivity's grid. They
 * also cover stored switches, the dictionary picker popup, and the rewarded-ad path that turns ads
 * off. Each test builds a fresh screen with start(), clicks views by id, and reads results from
 * Robolectric shadows, from Session, or from WordInterator and AdsInterator. Screens opened for a
 * result are built from the captured intent and clicked, and their result is handed back with
 * receiveResult, so the order is click, answer, then assert.
 */
package japanese.free.english.dictionary.view.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.AdsInterator;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Ads;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Runs every task queued on the paused main looper; needed where the screen posts work, such
     * as ad loading or the ad-disable reward, instead of finishing it inside the click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() creates, starts and resumes the screen with the given intent, so its views exist and
     * its click listeners are attached before the test touches them.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static SettingActivity start() {
        return start(SettingActivity.class, new Intent());
    }

    /**
     * Looks the id up in the activity's own view tree; an id missing from the layout gives null
     * and the click throws.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Takes and removes the next started intent from the shadow's queue, so two calls in a row
     * read two different launches; returns that intent's data URI as text.
     */
    private static String startedUrl(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /**
     * Casts the top bar background to ColorDrawable, so this only works while the bar's background
     * is a plain colour.
     */
    private static int topBarColor(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.rlTopBar).getBackground()).getColor();
    }

    @Test
    public void closeLeavesTheScreen() {
        SettingActivity setting = start();
        click(setting, R.id.ivClose);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void rateBoxOpensTheStorePageOrHides() {
        SettingActivity setting = start();
        click(setting, R.id.btnRateOk);
        // OK must launch a view of this package's store page; Cancel then hides the whole rate box
        // rather than finishing the screen.
        assertEquals("https://play.google.com/store/apps/details?id=japanese.free.english.dictionary", startedUrl(setting));
        click(setting, R.id.btnRateCancel);
        assertEquals(View.GONE, setting.findViewById(R.id.rlBoxRate).getVisibility());
    }

    /**
     * Reads a saved word list by action name ("favourite" or "history") through a Capture, whose
     * value is read right after the call returns.
     */
    private static ArrayList<Word> saved(WordInterator words, String action) {
        Capture<ArrayList<Word>> list = new Capture<>();
        words.GetListSave(action, list);
        return list.value;
    }

    /** Answers the confirm dialog the screen opened with its OK or Cancel, as the user would. */
    private static void answerConfirm(SettingActivity setting, int button, String type) {
        // The confirm dialog is started for a result; its request code 456 and its TYPE extra tell
        // SettingActivity which list to clear when the answer arrives.
        ShadowActivity.IntentForResult asked = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(ConfirmNotification2Activity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(456, asked.requestCode);
        assertEquals(type, asked.intent.getStringExtra("TYPE"));
        // The dialog is built from the very intent the screen sent, so it sees the same TYPE; its
        // result code and intent are then fed back to the settings screen, the way a real answer
        // would reach it.
        ConfirmNotification2Activity confirm = start(ConfirmNotification2Activity.class, asked.intent);
        click(confirm, button);
        shadowOf(setting).receiveResult(asked.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
    }

    @Test
    public void favouritesAndHistoryAreClearedOnlyWhenConfirmed() {
        // Seeds one favourite (word id 1) and one history entry (word id 2) before the screen
        // starts, so each clear is checked against a known count of one.
        WordInterator words = new WordInterator(RuntimeEnvironment.getApplication());
        words.SetFavourite(1, 0, new Capture<Boolean>());
        words.SaveRecentSearchWord(2);
        SettingActivity setting = start();

        click(setting, R.id.rlClearFavourite);
        // Cancel must leave the favourite in place; OK then empties favourites while history keeps
        // its one entry, which shows the two clears are separate.
        answerConfirm(setting, R.id.tvCancel, "RESET_FAVORITES");
        assertEquals(1, saved(words, "favourite").size());
        click(setting, R.id.rlClearFavourite);
        answerConfirm(setting, R.id.tvOk, "RESET_FAVORITES");
        assertEquals(0, saved(words, "favourite").size());
        assertEquals(1, saved(words, "history").size());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        click(setting, R.id.rlClearHistory);
        answerConfirm(setting, R.id.tvOk, "RESET_HISTORY");
        assertEquals(0, saved(words, "history").size());
    }

    @Test
    public void shareSendsTheStoreLink() {
        SettingActivity setting = start();
        click(setting, R.id.rlTellFiends);
        // The share is wrapped in a chooser; the real SEND intent sits in its EXTRA_INTENT, with a
        // plain-text type and the store link as its text.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=japanese.free.english.dictionary", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fanPageOpensInTheFacebookAppOrTheBrowserAndWebsiteInTheBrowser() {
        SettingActivity setting = start();
        click(setting, R.id.rlFanpage);
        assertEquals("https://fb.com/wordbookpage", startedUrl(setting));
        click(setting, R.id.rlAboutWebsite);
        assertEquals("http://www.wordbook.example", startedUrl(setting));

        // With no page app installed, the fan page opens as a web link; registering a package
        // under that name in the shadow package manager makes the same click start the app's own
        // page URI.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(setting.getPackageManager()).installPackage(facebook);
        click(setting, R.id.rlFanpage);
        assertEquals("fb://page/1000000000000001", startedUrl(setting));
    }

    @Test
    public void helpShowsTheBundledHelpPage() throws Exception {
        SettingActivity setting = start();
        click(setting, R.id.rlRules);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(RulesActivity.class.getName(), intent.getComponent().getClassName());

        // RulesActivity is started from the captured intent to check that its web view loads the
        // bundled asset; opening the asset afterwards throws IOException, and so fails the test,
        // if the file is not packaged.
        RulesActivity rules = start(RulesActivity.class, intent);
        WebView webview = rules.findViewById(R.id.webview);
        assertEquals("file:///android_asset/help/help.html", shadowOf(webview).getLastLoadedUrl());
        rules.getAssets().open("help/help.html").close();
        click(rules, R.id.ivClose);
        assertTrue(rules.isFinishing());
    }

    @Test
    public void presetColourIsKeptAndAppliedToTheBarsAtOnce() {
        SettingActivity setting = start();
        // Blue is selected on a fresh start; picking green must store it in Session, recolour the
        // top bar and the status bar at once, and move the selection off blue.
        assertTrue(setting.findViewById(R.id.tvBlue).isSelected());
        click(setting, R.id.tvGreen);

        assertEquals("#48c5cd", Session.getColorTheme(setting));
        assertEquals(Color.parseColor("#48c5cd"), topBarColor(setting));
        assertEquals(Color.parseColor("#48c5cd"), setting.getWindow().getStatusBarColor());
        assertTrue(setting.findViewById(R.id.tvGreen).isSelected());
        assertFalse(setting.findViewById(R.id.tvBlue).isSelected());
    }

    @Test
    public void customColourComesFromTheColourGrid() {
        SettingActivity setting = start();
        click(setting, R.id.rlColor);
        ShadowActivity.IntentForResult asked = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(ColorActivity.class.getName(), asked.intent.getComponent().getClassName());

        ColorActivity color = start(ColorActivity.class, asked.intent);
        GridView grid = color.findViewById(R.id.gridview);
        // The grid must offer 49 colours, and its first cell must have been laid out with a
        // height; clicking position 19 finishes ColorActivity with RESULT_CODE_COLOR and, per the
        // assertions below, the colour #2471A3.
        assertEquals(49, grid.getAdapter().getCount());
        assertTrue(grid.getChildAt(0).findViewById(R.id.vColor).getHeight() > 0);
        grid.performItemClick(null, 19, 19);
        assertTrue(color.isFinishing());
        assertEquals(SettingActivity.RESULT_CODE_COLOR, shadowOf(color).getResultCode());
        // Handing the result back makes the settings screen store and apply the custom colour and
        // deselect the presets, including blue.
        shadowOf(setting).receiveResult(asked.intent, shadowOf(color).getResultCode(), shadowOf(color).getResultIntent());

        assertEquals("#2471A3", Session.getColorTheme(setting));
        assertEquals(Color.parseColor("#2471A3"), topBarColor(setting));
        assertFalse(setting.findViewById(R.id.tvBlue).isSelected());
    }

    @Test
    public void switchesAreKept() {
        SettingActivity setting = start();
        // One click toggles each switch from its default; a second, newly built screen reads the
        // stored values, so the tab switch is expected on and notifications off.
        click(setting, R.id.SwitchTab);
        click(setting, R.id.SwitchNotifications);

        SettingActivity again = start();
        assertTrue(((Switch) again.findViewById(R.id.SwitchTab)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.SwitchNotifications)).isChecked());
    }

    @Test
    public void dictionaryPickerSetsTheLabel() {
        SettingActivity setting = start();
        View popup = setting.findViewById(R.id.rlPopupDict);
        // Tapping the dictionary row shows the picker popup, a choice writes its label, and
        // tapping the popup's background hides it again.
        click(setting, R.id.rlDictionary);
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(setting, R.id.rlDict2);
        assertEquals(setting.getString(R.string.dict_22), ((TextView) setting.findViewById(R.id.tvDictionary)).getText().toString());
        click(setting, R.id.rlPopupDict);
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void rewardedVideoTurnsTheAdsOff() {
        // OpenApp is recorded through AdsInterator before the screen starts, so the banner is
        // visible once the looper idles.
        new AdsInterator(RuntimeEnvironment.getApplication()).OpenApp();
        SettingActivity setting = start();
        idle();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.adView).getVisibility());

        // The disable-ads click first shows the progress spinner; only after the looper runs the
        // queued work do the toast appear, the spinner hide and both ad flags drop to 0.
        click(setting, R.id.rlDisableAdsView);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.progress).getVisibility());
        idle();
        assertTrue(ShadowToast.showedToast("Disable Ads Success"));
        assertEquals(View.GONE, setting.findViewById(R.id.progress).getVisibility());
        Ads ads = new AdsInterator(setting).GetAds();
        assertEquals(0, ads.getOpen_video());
        assertEquals(0, ads.getOpen_banner_footer());

        // A screen started afterwards must build no ad view at all, leaving its wrapper with its
        // own content as the only child.
        ColorActivity next = start(ColorActivity.class, new Intent());
        idle();
        assertNull(next.findViewById(R.id.adView));
        assertEquals(1, ((RelativeLayout) next.findViewById(R.id.rlWrapper)).getChildCount());
    }
}
