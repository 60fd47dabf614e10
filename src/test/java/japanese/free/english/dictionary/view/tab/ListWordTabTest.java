/*
 * Robolectric tests for ListWordTab, which the TYPE extra turns into a History or a Favourites
 * screen with three pager pages: words, collocations and thesaurus entries. Tests seed history or
 * favourites through the three interators and open the screen. For each page they switch the
 * pager, force the page's RecyclerView to lay out, check the first row, and tap it to see which
 * detail screen starts. An empty collocations page shows its notification view instead.
 */
package japanese.free.english.dictionary.view.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.CollocationsInterator;
import japanese.free.english.dictionary.model.ThesaurusInterator;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.view.collocations.CollocationsDetailActivity;
import japanese.free.english.dictionary.view.thesaurus.ThesaurusDetailActivity;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListWordTabTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ListWordTab open(String type) {
        // setup() leaves posted work queued; idling the main looper lets the pages and lists fill
        // before the test looks.
        ListWordTab tab = Robolectric.buildActivity(ListWordTab.class, new Intent(context, ListWordTab.class).putExtra("TYPE", type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /** A page's view, found under the tag FragmentPagerAdapter gives it. */
    private static View page(ListWordTab tab, int page) {
        // The tag joins the pager id and the page position; a page that was never created has no
        // fragment, and getView then throws.
        return tab.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView();
    }

    /** Shows the page, checks its first row's word and opens it; returns the screen it opened. */
    private String openFirstRow(ListWordTab tab, int page, String word) {
        ((ViewPager) tab.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        View pageView = page(tab, page);
        RecyclerView list = (RecyclerView) pageView.findViewById(R.id.recyclerList);
        // A list in a page that was just switched to may not be laid out yet, so it is measured
        // and laid out by hand at 480 by 2000 to get child rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(0);
        assertEquals(word, ((TextView) row.findViewById(R.id.tvWord)).getText().toString());
        row.findViewById(R.id.lnItem).performClick();
        Intent started = shadowOf(tab).getNextStartedActivity();
        // Page 1, collocations, sends its bundle under COLLOCATIONS and the other pages under
        // WORD, each with index 0 for the first row.
        assertEquals(0, started.getBundleExtra(page == 1 ? "COLLOCATIONS" : "WORD").getInt("index"));
        return started.getComponent().getClassName();
    }

    @Test
    public void historyTabsListWordsCollocationsAndThesaurusEntriesAndOpenThem() {
        // Seeds one history entry per kind by id; the words expected below are what these ids show
        // in the list.
        new WordInterator(context).SaveRecentSearchWord(6);
        new CollocationsInterator(context).SaveRecentSearchWord(2);
        new ThesaurusInterator(context).SaveRecentSearchWord(3);
        ListWordTab tab = open("history");
        assertEquals("History", ((TextView) tab.findViewById(R.id.tvTitle)).getText().toString());

        assertEquals(WordCambridgeDetailActivity.class.getName(), openFirstRow(tab, 0, "happy"));
        assertEquals(CollocationsDetailActivity.class.getName(), openFirstRow(tab, 1, "take a break"));
        assertEquals(ThesaurusDetailActivity.class.getName(), openFirstRow(tab, 2, "fast"));
    }

    @Test
    public void favouriteTabsListTheFavouritesAndSayWhenThereAreNone() {
        // Only a word favourite and a thesaurus favourite are seeded, leaving collocations empty
        // for the check at the end.
        new WordInterator(context).SetFavourite(9, 0, new Capture<Boolean>());
        new ThesaurusInterator(context).SetFavourite(5, 0, new Capture<Boolean>());
        ListWordTab tab = open("favourite");
        assertEquals("Favourites", ((TextView) tab.findViewById(R.id.tvTitle)).getText().toString());

        assertEquals(WordCambridgeDetailActivity.class.getName(), openFirstRow(tab, 0, "under"));
        assertEquals(ThesaurusDetailActivity.class.getName(), openFirstRow(tab, 2, "angry"));
        ((ViewPager) tab.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Switching the page posts its setup, so the looper is idled before the page's view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View collocations = page(tab, 1);
        assertEquals(View.VISIBLE, collocations.findViewById(R.id.tvNotification).getVisibility());
    }
}
