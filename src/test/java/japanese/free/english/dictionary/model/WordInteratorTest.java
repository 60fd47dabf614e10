/*
 * Checks word search, history, favourites and code lookup against the 16-word bundled database.
 * Searches go through WordPresenter with the session's search type, or straight through
 * WordInterator, and filter by part of speech. Rows are decoded as they are read, and a row that
 * cannot be decoded ends the list. History and favourites are written by id and read back as lists
 * of words through GetListSave.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.presenter.WordPresenter;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.main.WordView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WordInteratorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WordPresenter presenter = new WordPresenter(new WordView() {
        @Override
        public void ResultSearchWord(ArrayList<Word> words) {
        }
    }, context);
    private final WordInterator words = new WordInterator(context);

    /**
     * Searches in "search" mode with the match kind stored in the session and the given
     * part-of-speech filter, returning the matches joined with commas.
     */
    private String search(String text, String type) {
        Capture<ArrayList<Word>> result = new Capture<>();
        presenter.SearchWord(text, "search", Session.getSearchType(context), type, result);
        return names(result.value);
    }

    private static String names(ArrayList<Word> list) {
        StringBuilder names = new StringBuilder();
        for (Word word : list) {
            names.append(names.length() == 0 ? "" : ",").append(word.getWord());
        }
        return names.toString();
    }

    private String saved(String action) {
        Capture<ArrayList<Word>> result = new Capture<>();
        words.GetListSave(action, result);
        return names(result.value);
    }

    @Test
    public void searchesByPrefixWithEachPartOfSpeechFilter() {
        // "app" matches both words with "all", only "apple" as a noun and only "apply" as a verb;
        // a filter that matches nothing gives "".
        assertEquals("apple,apply", search("app", "all"));
        assertEquals("apple", search("app", "noun"));
        assertEquals("apply", search("app", "verb"));
        assertEquals("glad", search("g", "adjective"));
        assertEquals("about,above", search("ab", "preposition"));
        assertEquals("piece of cake", search("p", "idiom"));
        assertEquals("", search("app", "adjective"));
        assertEquals("", search("zzz", "all"));
    }

    @Test
    public void searchesBySubstringAndPicksRandomTopWords() {
        Capture<ArrayList<Word>> inside = new Capture<>();
        // A substring search for "ic" with the noun filter returns "break the ice" before "ice".
        words.SearchWord("ic", "search", "contain", "noun", inside);
        assertEquals("break the ice,ice", names(inside.value));

        Capture<ArrayList<Word>> top = new Capture<>();
        presenter.SearchWord("", "top", Session.getSearchType(context), Session.getTypeSearch(context), top);
        // With 16 rows in the table the top list holds every word, and it never goes past 50.
        assertEquals(16, top.value.size());
        assertTrue(top.value.size() <= 50);
    }

    @Test
    public void decodesTheRowsAndStopsAtOneThatDoesNotDecode() {
        Capture<ArrayList<Word>> found = new Capture<>();
        words.SearchWord("apple", "search", "start", "all", found);
        Word apple = found.value.get(0);
        assertEquals("apple_uk.mp3", apple.getAudio_uk());
        assertEquals("りんご", apple.getDefine());
        assertEquals("apple.jpg", apple.getImg());

        // Replacing the stored definition of "apply" with text that does not decode stops the
        // search there, so only "apple" is returned.
        DatabaseHelper.getInstance(context, null).getWritableDatabase()
                .execSQL("UPDATE word SET define = 'not encoded' WHERE word = 'apply'");
        assertEquals("apple", search("app", "all"));
    }

    @Test
    public void historyKeepsEachWordOnceNewestFirst() {
        // Saving 1, then 4, then 1 again lists "run,apple": the repeat moves apple to the front
        // instead of adding a second row.
        presenter.SaveRecentSearchWord(1);
        presenter.SaveRecentSearchWord(4);
        presenter.SaveRecentSearchWord(1);
        assertEquals("run,apple", saved("history"));

        // Clearing history leaves the list empty, so names gives "".
        new MainInterator(context).DeleteAllHistory();
        assertEquals("", saved("history"));
    }

    @Test
    public void favouritesAreAddedCheckedListedAndRemoved() {
        Capture<Boolean> liked = new Capture<>();
        // Adding a favourite (second argument 0) returns true, and CheckFavourite then reports it;
        // removing it (argument 1) returns false.
        words.SetFavourite(6, 0, liked);
        assertTrue(liked.value);
        words.SetFavourite(8, 0, liked);
        Capture<Boolean> check = new Capture<>();
        words.CheckFavourite(6, check);
        assertTrue(check.value);
        assertEquals("big,happy", saved("favourite"));

        words.SetFavourite(6, 1, liked);
        assertFalse(liked.value);
        words.CheckFavourite(6, check);
        assertFalse(check.value);

        // Clearing favourites removes the one still set, id 8, leaving the list empty.
        new MainInterator(context).DeleteAllFavorites();
        assertEquals("", saved("favourite"));
    }

    @Test
    public void findsAWordByItsCodeAndItsStoredEntry() {
        WordCambridgeDetailInterator detail = new WordCambridgeDetailInterator(context);
        Capture<Word> byCode = new Capture<>();
        // A code lookup returns the full row, here id 12 with its type and US audio; an unknown
        // code gives null.
        detail.GetWordCode("break-the-ice", byCode);
        assertEquals(12, byCode.value.getId());
        assertEquals("idiom", byCode.value.getType());
        assertEquals("break-the-ice_us.mp3", byCode.value.getAudio_us());

        detail.GetWordCode("no-such-code", byCode);
        assertNull(byCode.value);

        Word fruit = new Word();
        fruit.setId(3);
        Capture<Word> entry = new Capture<>();
        // The stored entry for id 3 is returned as HTML containing the link and the audio file
        // asserted below.
        detail.WordDetail(fruit, entry);
        assertTrue(entry.value.getContext().contains("/dictionary/english-japanese/apple"));
        assertTrue(entry.value.getContext().contains("data-src-mp3=\"fruit_uk.mp3\""));
    }
}
