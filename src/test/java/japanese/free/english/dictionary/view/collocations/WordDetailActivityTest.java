/*
 * Drives the word practice screen, a ViewPager of cards over the words found for "a", using
 * helpers shared from WordCambridgeDetailActivityTest. start builds the activity at an index and
 * keeps the pager. card picks the child whose word text equals the current item's word, so the
 * checks match children by text and not by position. click acts on that card and then idles the
 * main looper. The tests cover swipes and arrows, copy and favourite, UK and US audio, speech
 * scoring, adding to a group, and opening the full entry. They also cover downloading and
 * deleting, including a download the server can't serve.
 */
package japanese.free.english.dictionary.view.collocations;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.TestServer;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailActivity;

import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.backgroundRes;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.confirm;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.downloaded;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.hear;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.idle;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.recognitionAvailable;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.search;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.stars;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.waitFor;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.wordIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordDetailActivityTest {
    /**
     * Base of the audio URLs; media info is registered for apple_uk and apple_us under it so the
     * speakers can play.
     */
    static final String MP3 = "http://audio.example/resources/cambridge/japanese/mp3/";
    private final Context context = RuntimeEnvironment.getApplication();
    private WordDetailActivity activity;
    private ViewPager pager;
    /**
     * Kept so card can compare each page's word with the word at the pager's current item.
     */
    private ArrayList<Word> list;

    /** The practice screen over about, above, apple, apply, opened at one of them. */
    private void start(int index) {
        list = search(context, "a");
        activity = Robolectric.buildActivity(WordDetailActivity.class,
                wordIntent(context, WordDetailActivity.class, list, index)).setup().get();
        idle();
        pager = activity.findViewById(R.id.viewPager);
    }

    /** The card on show. */
    private View card() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView word = page.findViewById(R.id.tvPronuciationWord);
            if (word.getText().toString().equals(list.get(pager.getCurrentItem()).getWord())) {
                return page;
            }
        }
        // Thrown when no child's word matches, for instance if the current page has not been
        // created yet.
        throw new AssertionError("no card on show");
    }

    private void click(int id) {
        card().findViewById(id).performClick();
        idle();
    }

    private String shownWord() {
        return ((TextView) card().findViewById(R.id.tvPronuciationWord)).getText().toString();
    }

    @Test
    public void swipesAndStepsWithTheArrowsFromThePageOnShow() {
        start(0);
        assertEquals("about", shownWord());
        assertEquals("əˈbaʊt", ((TextView) card().findViewById(R.id.tvPronuciationSpelling)).getText().toString());

        // A swipe ends by selecting the new page.
        pager.setCurrentItem(2);
        idle();
        assertEquals("apple", shownWord());
        // After the swipe, the activity's word field must follow the selected page.
        assertEquals("apple", activity.word.getWord());

        // Arrow 1 steps back one, from apple at 2 to above at 1. Three taps on arrow 2 from 1
        // would pass index 3, yet apply, the last of four, is shown.
        activity.findViewById(R.id.ivArrow_1).performClick();
        idle();
        assertEquals("above", shownWord());
        activity.findViewById(R.id.ivArrow_2).performClick();
        activity.findViewById(R.id.ivArrow_2).performClick();
        activity.findViewById(R.id.ivArrow_2).performClick();
        idle();
        assertEquals("apply", shownWord());
    }

    @Test
    public void copiesAndMarksTheFavouriteOfTheCardOnShow() {
        start(2);
        click(R.id.rlCopy);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(R.id.rlLike);
        assertTrue(card().findViewById(R.id.ivLike).isSelected());
        Capture<Boolean> stored = new Capture<>();
        new WordInterator(context).CheckFavourite(1, stored);
        assertTrue(stored.value);
        click(R.id.rlLike);
        assertFalse(card().findViewById(R.id.ivLike).isSelected());
    }

    /**
     * Taps a speaker and waits until its progress bar is gone. Then it expects the icon's
     * animation running and, two seconds later, the given rest icon.
     */
    private void playOut(int speaker, final int icon, final int progress, int restIcon) throws Exception {
        click(speaker);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card().findViewById(progress).getVisibility() == View.GONE;
            }
        });
        ImageView view = card().findViewById(icon);
        assertTrue(((AnimationDrawable) view.getBackground()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(restIcon, backgroundRes(view));
    }

    @Test
    public void playsUkAndUsAudio() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3 + "apple_uk.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3 + "apple_us.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        start(2);
        playOut(R.id.rlSpeakerUk, R.id.ivSpeakerUk, R.id.progressBarSpeakerUk, R.drawable.bre_icon);
        playOut(R.id.rlSpeakerUs, R.id.ivSpeakerUs, R.id.progressBarSpeakerUs, R.drawable.ame_icon);
    }

    @Test
    public void checksThePronunciationWithStars() throws Exception {
        recognitionAvailable(context);
        start(2);
        View card = card();
        WebView listening = card.findViewById(R.id.webviewPron);
        // The listening web view loads voice.html from assets and stays hidden until the
        // voice-check control is tapped.
        assertEquals("file:///android_asset/html/voice.html", shadowOf(listening).getLastLoadedUrl());
        assertEquals(View.GONE, listening.getVisibility());

        click(R.id.rlVoiceError);
        assertEquals(View.VISIBLE, listening.getVisibility());
        // Case is ignored, so "APPLE" is an exact match and gets five stars.
        hear("APPLE");
        assertEquals(5, stars(card));
        assertEquals("Excellent!", ((TextView) card.findViewById(R.id.tvPronuAlert2)).getText().toString());

        click(R.id.rlVoiceError);
        // "apply" shares 4 of the 5 characters of "apple", so 20 / 5 gives 4 stars.
        hear("apply");
        assertEquals(4, stars(card));
        assertEquals("Good!", ((TextView) card.findViewById(R.id.tvPronuAlert2)).getText().toString());
    }

    @Test
    public void addsTheWordOnShowToAGroup() {
        VocabularyGroup group = new VocabularyGroup();
        group.setName("Fruit words");
        group.setIcon("voca_1");
        new MyVocabularyInterator(context).AddVocabularyGroup(group, new Capture<Boolean>());
        start(2);

        click(R.id.rlAddVocabulary);
        View panel = activity.findViewById(R.id.InAddVocabulary);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView groups = activity.findViewById(R.id.recyclerListGroup);
        // The first group's row is clicked through its view holder; the toast and the hidden panel
        // confirm the add.
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals("Add vocabulary success", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());
        Capture<ArrayList<VocabularyGroup>> stored = new Capture<>();
        new MyVocabularyInterator(context).GetListVocabularyGroup(stored);
        assertEquals(1, stored.value.get(0).getWord());
    }

    @Test
    public void opensTheFullEntryWithTheSameListAndPosition() {
        start(0);
        // Moves to item 3 first, so the intent must carry index 3 and the whole list in the "WORD"
        // bundle.
        pager.setCurrentItem(3);
        idle();
        click(R.id.rlSearchDictionary);

        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordCambridgeDetailActivity.class.getName(), entry.getComponent().getClassName());
        Bundle args = entry.getBundleExtra("WORD");
        assertEquals(3, args.getInt("index"));
        assertEquals(list.size(), ((ArrayList<?>) args.getSerializable("objects")).size());
        WordCambridgeDetailActivity screen = Robolectric.buildActivity(WordCambridgeDetailActivity.class, entry).setup().get();
        idle();
        // The entry screen built from that intent must show apply's entry.
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("apply - 申し込む"));
    }

    @Test
    public void downloadsTheUkAudioThenDeletesItOnConfirm() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(2);

        // This control downloads only the UK file, so the US file must not exist afterwards.
        card().findViewById(R.id.rlSa).performClick();
        assertEquals(View.VISIBLE, card().findViewById(R.id.rlPopupDownMp3).getVisibility());
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card().findViewById(R.id.ivSa).isSelected();
            }
        });
        assertTrue(downloaded("apple_uk.mp3").length() > 0);
        assertFalse(downloaded("apple_us.mp3").exists());
        assertEquals(View.GONE, card().findViewById(R.id.rlPopupDownMp3).getVisibility());

        click(R.id.rlSa);
        // Answering the confirmation with "OK" deletes the UK file and unselects the control.
        confirm(activity, "OK");
        assertFalse(downloaded("apple_uk.mp3").exists());
        assertFalse(card().findViewById(R.id.ivSa).isSelected());

        // A download the server can't answer takes the popup away and says so.
        assertTrue(new File(TestServer.data(), "media/cambridge/japanese/mp3/apple_uk.mp3").delete());
        click(R.id.rlSa);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card().findViewById(R.id.rlPopupDownMp3).getVisibility() == View.GONE;
            }
        });
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(card().findViewById(R.id.ivSa).isSelected());
    }
}
