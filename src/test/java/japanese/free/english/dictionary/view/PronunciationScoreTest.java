/*
 * Checks that the same recognised speech gets the same stars and verdict on the word entry screen
 * and on the practice screen. open searches for a word and builds the entry screen on the results.
 * It taps the voice button and keeps the popup that appears. Then it builds the practice screen on
 * the same list at index 0 and keeps the first pager card. score taps the voice-check control on
 * each view and feeds the same alternatives through hear. It asserts that the two "stars verdict"
 * strings agree and returns one of them. open must run before score, since score uses both saved
 * views.
 */
package japanese.free.english.dictionary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.view.collocations.WordDetailActivity;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailActivity;

import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.hear;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.idle;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.latestPopup;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.recognitionAvailable;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.search;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.stars;
import static japanese.free.english.dictionary.view.words.WordCambridgeDetailActivityTest.wordIntent;
import static org.junit.Assert.assertEquals;

/** The same speech scores the same on the entry screen and on the practice screen. */
@RunWith(RobolectricTestRunner.class)
public class PronunciationScoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The content of the latest popup after tapping rlVoice; every later score call reuses this
     * same popup.
     */
    private View entryPopup;
    /**
     * The pager's first child, which is the card for index 0 because the practice screen is opened
     * at that index.
     */
    private View practiceCard;

    private void open(String word) {
        ArrayList<Word> list = search(context, word);
        WordCambridgeDetailActivity entry = Robolectric.buildActivity(WordCambridgeDetailActivity.class,
                wordIntent(context, WordCambridgeDetailActivity.class, list, 0)).setup().get();
        idle();
        entry.findViewById(R.id.rlVoice).performClick();
        entryPopup = latestPopup().getContentView();

        WordDetailActivity practice = Robolectric.buildActivity(WordDetailActivity.class,
                wordIntent(context, WordDetailActivity.class, list, 0)).setup().get();
        idle();
        practiceCard = ((ViewPager) practice.findViewById(R.id.viewPager)).getChildAt(0);
    }

    /** Says the same on both screens; the stars and the verdict must agree. */
    private String score(String... heard) {
        // Tapping rlVoiceError starts a check, and hear then delivers the recognised alternatives
        // to that screen.
        entryPopup.findViewById(R.id.rlVoiceError).performClick();
        hear(heard);
        practiceCard.findViewById(R.id.rlVoiceError).performClick();
        hear(heard);
        // Builds the result as stars, a space and the verdict text, e.g. "4 Good!"; the practice
        // card must give the identical string.
        String entry = stars(entryPopup) + " " + ((TextView) entryPopup.findViewById(R.id.tvPronuAlert2)).getText();
        assertEquals(entry, stars(practiceCard) + " " + ((TextView) practiceCard.findViewById(R.id.tvPronuAlert2)).getText());
        return entry;
    }

    @Test
    public void exactMatchGivesFiveElseTheShareOfMatchingCharactersRoundedUp() throws Exception {
        // Set up before open, so both screens are built after recognition is marked available.
        recognitionAvailable(context);
        open("run");
        // 2 of 3 characters: 10 / 3 rounds up to 4.
        assertEquals("4 Good!", score("ran"));
        // Any alternative, whatever its case.
        assertEquals("5 Excellent!", score("rain", "RUN"));
        // The share is taken from the first alternative only.
        assertEquals("2 Not good!", score("rxx", "ruin"));
        // None of the three characters of "xyz" match "run", so the share is 0 of 5 and no stars
        // are given.
        assertEquals("0 Not good!", score("xyz"));
    }
}
