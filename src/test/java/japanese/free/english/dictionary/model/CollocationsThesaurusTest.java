/*
 * Drives the collocation and thesaurus presenters and interactors against the bundled database.
 * Each result is read from a Capture passed in, not from the view callbacks, which do nothing
 * here. Searches take a mode ("search" or "top") and a match kind ("start" matches a prefix,
 * "contain" a substring). The detail presenters load one entry's stored HTML and switch
 * favourites, where a second argument of 0 adds and 1 removes. Recent searches saved through a
 * list presenter are read back through that interactor's GetListSave, so both reach the same
 * history and favourite rows.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.presenter.CollocationsDetailPresenter;
import japanese.free.english.dictionary.presenter.CollocationsPresenter;
import japanese.free.english.dictionary.presenter.ThesaurusDetailPresenter;
import japanese.free.english.dictionary.presenter.ThesaurusPresenter;
import japanese.free.english.dictionary.view.collocations.CollocationsDetailView;
import japanese.free.english.dictionary.view.main.CollocationsView;
import japanese.free.english.dictionary.view.main.ThesaurusView;
import japanese.free.english.dictionary.view.thesaurus.ThesaurusDetailView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollocationsThesaurusTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both list presenters share one application context, so their writes land in the database
     * that the interactors built inside the tests read.
     */
    private final CollocationsPresenter collocations = new CollocationsPresenter(new CollocationsView() {
        @Override
        public void ResultSearchWordCollocations(ArrayList<Collocations> list) {
        }
    }, context);
    private final ThesaurusPresenter thesaurus = new ThesaurusPresenter(new ThesaurusView() {
        @Override
        public void ResultSearchWordThesaures(ArrayList<Thesaurus> words) {
        }
    }, context);

    /**
     * Joins the words with commas so that a whole result, including its order, can be checked with
     * one string comparison; an empty list gives "".
     */
    private static String collocationNames(ArrayList<Collocations> list) {
        StringBuilder names = new StringBuilder();
        for (Collocations item : list) {
            names.append(names.length() == 0 ? "" : ",").append(item.getWord());
        }
        return names.toString();
    }

    private static String thesaurusNames(ArrayList<Thesaurus> list) {
        StringBuilder names = new StringBuilder();
        for (Thesaurus item : list) {
            names.append(names.length() == 0 ? "" : ",").append(item.getWord());
        }
        return names.toString();
    }

    @Test
    public void collocationsAreSearchedByPrefixSubstringAndAtRandom() {
        Capture<ArrayList<Collocations>> found = new Capture<>();
        // A prefix search for "ta" matches exactly one collocation, and its audio file name and
        // type come back decoded from the row.
        collocations.SearchWord("ta", "search", "start", found);
        assertEquals("take a break", collocationNames(found.value));
        assertEquals("take-a-break.mp3", found.value.get(0).getBre());
        assertEquals("verb + noun", found.value.get(0).getType());

        // A substring search finds "co" anywhere in the phrase, so "catch a cold" matches as well
        // as "strong coffee".
        collocations.SearchWord("co", "search", "contain", found);
        assertEquals("strong coffee,catch a cold", collocationNames(found.value));
        collocations.SearchWord("zzz", "search", "start", found);
        assertTrue(found.value.isEmpty());
        // The "top" mode ignores the empty text and returns six rows, as many as the assertion
        // expects from the bundled table.
        collocations.SearchWord("", "top", "start", found);
        assertEquals(6, found.value.size());
    }

    @Test
    public void collocationEntryHistoryAndFavourites() {
        CollocationsDetailPresenter detail = new CollocationsDetailPresenter(new CollocationsDetailView() {
            @Override
            public void ResultDetail(Collocations collocations) {
            }

            @Override
            public void ResultCheckFavourite(boolean result) {
            }
        }, context);
        Capture<Collocations> entry = new Capture<>();
        // Only the id of the entry passed in is used for the lookup; the other fields are blank,
        // yet the stored HTML for id 1 comes back.
        detail.WordDetail(new Collocations(1, "make a decision", "", "", "", "", "", 0), entry);
        assertTrue(entry.value.getContext().contains("data-src-mp3=\"bre/make-a-decision.mp3\""));
        // An id with no stored row yields a null entry, not an empty one.
        detail.WordDetail(new Collocations(99, "", "", "", "", "", "", 0), entry);
        assertNull(entry.value);

        Capture<Boolean> liked = new Capture<>();
        detail.SetFavourite(3, 0, liked);
        assertTrue(liked.value);
        detail.CheckFavourite(3, liked);
        assertTrue(liked.value);
        // Removing the favourite again reports false, which is why the favourite list read at the
        // end of this test is empty.
        detail.SetFavourite(3, 1, liked);
        assertFalse(liked.value);

        // History is saved by id alone; two saves give the two named rows, in the order asserted
        // below.
        collocations.SaveRecentSearchWord(2);
        collocations.SaveRecentSearchWord(5);
        CollocationsInterator interator = new CollocationsInterator(context);
        Capture<ArrayList<Collocations>> history = new Capture<>();
        interator.GetListSave("history", history);
        assertEquals("pay attention,take a break", collocationNames(history.value));
        interator.GetListSave("favourite", history);
        assertTrue(history.value.isEmpty());
    }

    @Test
    public void thesaurusSearchEntryHistoryFavouritesAndCode() {
        Capture<ArrayList<Thesaurus>> found = new Capture<>();
        // Only "smart" starts with "s", and its pronunciation is decoded from the row.
        thesaurus.SearchWord("s", "search", "start", found);
        assertEquals("smart", thesaurusNames(found.value));
        assertEquals("smɑːrt", found.value.get(0).getSpelling());
        thesaurus.SearchWord("a", "search", "contain", found);
        assertEquals(5, found.value.size());
        // The found capture is overwritten here by the random top list, so the detail below is
        // loaded for whichever entry came first and every entry must carry the "syn" markup.
        thesaurus.SearchWord("", "top", "start", found);
        assertEquals(6, found.value.size());

        ThesaurusDetailPresenter detail = new ThesaurusDetailPresenter(new ThesaurusDetailView() {
            @Override
            public void ResultDetail(Thesaurus thesaurus) {
            }

            @Override
            public void ResultCheckFavourite(boolean result) {
            }
        }, context);
        Capture<Thesaurus> entry = new Capture<>();
        detail.WordDetail(found.value.get(0), entry);
        assertTrue(entry.value.getContext().contains("class=\"syn\""));

        Capture<Boolean> liked = new Capture<>();
        detail.SetFavourite(1, 0, liked);
        detail.CheckFavourite(1, liked);
        assertTrue(liked.value);
        // Saving 4 and then 1 lists "happy" before "smart", so the history puts the latest save
        // first; id 1 is "happy".
        thesaurus.SaveRecentSearchWord(4);
        thesaurus.SaveRecentSearchWord(1);
        ThesaurusInterator interator = new ThesaurusInterator(context);
        interator.GetListSave("history", found);
        assertEquals("happy,smart", thesaurusNames(found.value));
        // Id 1 was made a favourite above, so the favourite list holds just "happy".
        interator.GetListSave("favourite", found);
        assertEquals("happy", thesaurusNames(found.value));
        detail.SetFavourite(1, 1, liked);
        assertFalse(liked.value);

        Capture<Thesaurus> byCode = new Capture<>();
        // A code with a matching row gives the full entry, here id 5 with its audio; "calm" has no
        // row and gives null.
        new MainInterator(context).GetThesaurusByCode("angry", byCode);
        assertEquals(5, byCode.value.getId());
        assertEquals("angry.mp3", byCode.value.getAme());
        new MainInterator(context).GetThesaurusByCode("calm", byCode);
        assertNull(byCode.value);
    }
}
