/*
 * Robolectric tests for the thesaurus detail screen, opened on the results of an empty
 * contain-search. Each test calls start with a list position, which builds the screen from the
 * whole result list and runs the main looper. The test then taps views through click, which also
 * idles. Page text is read back from the last HTML handed to the WebView. Favourites and
 * vocabulary groups are checked by reading them back from storage through the interactors after
 * the taps.
 */
package japanese.free.english.dictionary.view.thesaurus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.ThesaurusInterator;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThesaurusDetailActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every start, so a second start in the same test drives a fresh screen built from
     * the same list.
     */
    private ThesaurusDetailActivity activity;

    /** Opens the entry at index of the search results for "" (ids 1 to 6), as a list row does. */
    private void start(int index) {
        Capture<ArrayList<Thesaurus>> found = new Capture<>();
        // The search runs again on each start, so a favourite or group stored earlier in the test
        // does not change the list or its positions.
        new ThesaurusInterator(context).SearchWord("", "search", "contain", found);
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", found.value);
        bundle.putInt("index", index);
        bundle.putString("type", "");
        // The screen reads the list, the tapped position and the type from one bundle under the
        // "WORD" extra, as a list row sends them.
        Intent intent = new Intent(context, ThesaurusDetailActivity.class).putExtra("WORD", bundle);
        activity = Robolectric.buildActivity(ThesaurusDetailActivity.class, intent).setup().get();
        // Without idling, posted work that loads the page may not have run, and page would read
        // nothing.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private String page() {
        // Reads the HTML from the last loadDataWithBaseURL call, so it always reflects the most
        // recently shown entry.
        return shadowOf((WebView) view(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void entryPageThenClose() {
        start(0);
        assertTrue(page().contains("<link href=\"html/css/css.css\""));
        assertTrue(page().contains("<h1 class=\"hw\">happy</h1>"));
        assertTrue(page().contains("glad, cheerful, pleased, delighted"));
        assertEquals(View.VISIBLE, view(R.id.webview).getVisibility());
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());

        click(R.id.ivClose);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previousAndNextStepThroughTheListAndStopAtItsEnds() {
        start(0);
        // Position 0 is the first entry, so previous is disabled there.
        assertFalse(view(R.id.rlPrev).isClickable());
        click(R.id.rlNext);
        assertTrue(page().contains("<h1 class=\"hw\">big</h1>"));
        click(R.id.rlPrev);
        assertTrue(page().contains("<h1 class=\"hw\">happy</h1>"));

        // Position 5 is the last of the six results, so next is disabled and previous stays
        // enabled.
        start(5);
        assertTrue(page().contains("<h1 class=\"hw\">walk</h1>"));
        assertFalse(view(R.id.rlNext).isClickable());
        assertTrue(view(R.id.rlPrev).isClickable());
    }

    @Test
    public void favouriteIsToggledAndKept() {
        start(3);
        click(R.id.rlLike);
        assertTrue(view(R.id.ivLike).isSelected());
        Capture<ArrayList<Thesaurus>> favourites = new Capture<>();
        new ThesaurusInterator(context).GetListSave("favourite", favourites);
        // The stored favourites list is expected to hold only the entry just marked, at position
        // 3, so it is read at index 0.
        assertEquals("smart", favourites.value.get(0).getWord());

        // A fresh screen for the same entry must show the like icon selected from storage, not
        // from the earlier screen's state.
        start(3);
        assertTrue(view(R.id.ivLike).isSelected());
        click(R.id.rlLike);
        assertFalse(view(R.id.ivLike).isSelected());
    }

    @Test
    public void theEntryIsAddedToANewGroup() {
        start(4);
        click(R.id.rlAddVocabulary);
        // Opens the create-group popup, read back below as the latest popup window.
        click(R.id.rlWrapAddCircle);
        View create = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) create.findViewById(R.id.edAddGroupVocabulary)).setText("Feelings");
        create.findViewById(R.id.tvCreateOk).performClick();
        idle();

        RecyclerView groups = (RecyclerView) view(R.id.recyclerListGroup);
        // Measuring and laying out the list makes it create its row views; before that
        // getChildAt(0) would return null.
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 800);
        groups.getChildAt(0).performClick();
        idle();
        assertEquals("Add vocabulary success", ShadowToast.getTextOfLatestToast());
        // A successful add closes the add-vocabulary panel.
        assertEquals(View.GONE, view(R.id.InAddVocabulary).getVisibility());

        MyVocabularyInterator vocabulary = new MyVocabularyInterator(context);
        Capture<ArrayList<VocabularyGroup>> list = new Capture<>();
        vocabulary.GetListVocabularyGroup(list);
        Capture<ArrayList<VocabularyWord>> words = new Capture<>();
        vocabulary.GetListVocabularyWord(list.value.get(0), words);
        // The new group's first word is the entry at position 4, stored with type "thesaurus".
        assertEquals("thesaurus", words.value.get(0).getType());
        assertEquals("angry", words.value.get(0).getThesaurus().getWord());
    }
}
