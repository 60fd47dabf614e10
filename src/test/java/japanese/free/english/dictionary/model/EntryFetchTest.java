/*
 * Checks how a dictionary entry that is not stored in the database is fetched from the local test
 * server and then kept. An entry code is resolved to a Word through WordCambridgeDetailInterator,
 * and the detail presenter loads its HTML. The first load answers asynchronously, so each test
 * waits until the capture has been called. An answer that came back as an error is not kept, so
 * the next load asks the server again.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.TestServer;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.presenter.WordCambridgeDetailPresenter;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailView;

import static japanese.free.english.dictionary.model.ServerListsTest.arrived;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EntryFetchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WordCambridgeDetailPresenter presenter = new WordCambridgeDetailPresenter(new WordCambridgeDetailView() {
        @Override
        public void ResultDetail(Word word) {
        }

        @Override
        public void ResultCheckFavourite(boolean result) {
        }
    }, context);

    @Before
    public void setUp() {
        // Each test starts the test server first, because the first detail load for a code goes
        // out to it.
        TestServer.start();
    }

    /**
     * Looks up the Word row for a code in the bundled database; the HTML is loaded separately by
     * detail.
     */
    private Word word(String code) {
        Capture<Word> word = new Capture<>();
        new WordCambridgeDetailInterator(context).GetWordCode(code, word);
        return word.value;
    }

    private Capture<Word> detail(String code) {
        Capture<Word> entry = new Capture<>();
        presenter.WordDetail(word(code), entry);
        return entry;
    }

    @Test
    public void anEntryNotStoredIsFetchedAndKept() {
        Capture<Word> fetched = detail("book");
        // The fetch answers on another thread, so the value is read only once the capture has been
        // called.
        TestServer.waitUntil(arrived(fetched));
        String html = fetched.value.getContext();
        assertTrue(html.startsWith("<div class=\"h3 di-title cdo-section-title-hw\">book</div>"));
        assertTrue(html.contains("data-src-mp3=\"book_uk.mp3\""));
        assertTrue(html.contains("href=\"/dictionary/english-japanese/read\""));

        // The second read comes from the database: at once, with the server's copy gone.
        new File(TestServer.data(), "content/book.html").delete();
        Capture<Word> kept = detail("book");
        assertEquals(html, kept.value.getContext());
    }

    @Test
    public void anErrorAnswerGivesAnEmptyEntryThatIsAskedForAgain() {
        // With the server's file removed, the request for "read" gets an error answer.
        new File(TestServer.data(), "content/read.html").delete();
        Capture<Word> missing = detail("read");
        TestServer.waitUntil(arrived(missing));
        // The error gives an entry whose HTML is empty, not a null entry.
        assertEquals("", missing.value.getContext());

        // The server is started again, and the later assertion shows that "read" is served once
        // more.
        TestServer.start();
        Capture<Word> again = detail("read");
        // No call has been made yet, so the empty entry was not stored and a new request is under
        // way.
        assertEquals(0, again.calls);
        TestServer.waitUntil(arrived(again));
        assertTrue(again.value.getContext().contains(">read</div>"));
    }
}
