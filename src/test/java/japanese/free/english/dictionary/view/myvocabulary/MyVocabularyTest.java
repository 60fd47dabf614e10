/*
 * Robolectric tests cover the personal vocabulary screens. MyVocabularyActivity lists groups with
 * a word count and edits or deletes them from a popup menu. MyVocabularyDetailActivity lists one
 * group's entries, filters them, opens each by its kind, plays audio and deletes entries. fruit()
 * seeds storage through MyVocabularyInterator, and tests compare the screens with what groups()
 * and entries() read back. Media players created during a test are recorded through a static
 * ShadowMediaPlayer listener, which tearDown clears after each test.
 */
package japanese.free.english.dictionary.view.myvocabulary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.TestServer;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVocabularyTest {
    /**
     * Built from the test's application context, which Robolectric recreates for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final MyVocabularyInterator vocabulary = new MyVocabularyInterator(context);
    /**
     * Filled by the create listener set in recordPlayers; playAndCheck expects exactly one player,
     * so a test should trigger only one playback.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @After
    public void tearDown() {
        // The create listener is static, so if it stayed set it would keep adding shadows to a
        // finished test's list.
        ShadowMediaPlayer.setCreateListener(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ArrayList<VocabularyGroup> groups() {
        Capture<ArrayList<VocabularyGroup>> list = new Capture<>();
        vocabulary.GetListVocabularyGroup(list);
        return list.value;
    }

    private ArrayList<VocabularyWord> entries(VocabularyGroup group) {
        Capture<ArrayList<VocabularyWord>> list = new Capture<>();
        vocabulary.GetListVocabularyWord(group, list);
        return list.value;
    }

    /** A group "Fruit" holding the word apple, the collocation make a decision and the thesaurus entry happy. */
    private VocabularyGroup fruit() {
        VocabularyGroup group = new VocabularyGroup();
        group.setName("Fruit");
        group.setIcon("voca_1");
        vocabulary.AddVocabularyGroup(group, new Capture<Boolean>());
        // Re-read so the group carries the id the store gave it; the entries below refer to this
        // copy.
        group = groups().get(0);
        Word apple = new Word();
        apple.setId(1);
        Thesaurus happy = new Thesaurus();
        happy.setId(1);
        // Each VocabularyWord fills only the slot for its kind (thesaurus, collocation or word),
        // leaves the other two null, and names that kind in the string that follows.
        vocabulary.AddWordVocabulary(new VocabularyWord(0, group, null, null, apple, "word", 0), new Capture<Boolean>());
        vocabulary.AddCollocationVocabulary(new VocabularyWord(0, group, null, new Collocations(1, "", "", "", "", "", "", 0), null, "collocation", 0), new Capture<Boolean>());
        vocabulary.AddThesaurusVocabulary(new VocabularyWord(0, group, happy, null, null, "thesaurus", 0), new Capture<Boolean>());
        return group;
    }

    /**
     * Idles the looper first, so adapter updates posted after a click or a data change are bound
     * before the row is taken.
     */
    private static View row(Activity activity, int index) {
        idle();
        return ((RecyclerView) activity.findViewById(R.id.recyclerList)).getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Popups are tracked on the application's shadow, so this finds the popup shown most recently,
     * whichever screen opened it.
     */
    private static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private MyVocabularyDetailActivity openGroup(VocabularyGroup group) {
        Intent intent = new Intent(context, MyVocabularyDetailActivity.class).putExtra("GROUP", group);
        return Robolectric.buildActivity(MyVocabularyDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aGroupTapOpensItsEntries() {
        fruit();
        ActivityController<MyVocabularyActivity> controller = Robolectric.buildActivity(MyVocabularyActivity.class).setup();
        MyVocabularyActivity screen = controller.get();
        View row = row(screen, 0);
        assertEquals("Fruit", text(row, R.id.tvName));
        // The label reads W: 1 although the group holds three entries.
        assertEquals("W: 1", text(row, R.id.tvNumber));

        row.findViewById(R.id.rlItem).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyVocabularyDetailActivity.class.getName(), intent.getComponent().getClassName());
        MyVocabularyDetailActivity detail = Robolectric.buildActivity(MyVocabularyDetailActivity.class, intent).setup().get();
        assertEquals("Fruit", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        // Rows come in the order thesaurus, collocation, word, and the row indexes used later rely
        // on that order.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.recyclerList)).getAdapter().getItemCount());
        assertEquals("T", text(row(detail, 0), R.id.tvTypeShow));
        assertEquals("happy", text(row(detail, 0), R.id.tvWord));
        assertEquals("/ˈhæp.i/", text(row(detail, 0), R.id.tvPhienam));

        // The count follows a deletion on the detail screen once the list is back in front.
        row(detail, 2).findViewById(R.id.rlMore).performClick();
        popupView(R.id.tvDelete).performClick();
        // Row 2 on the detail screen is apple, the word entry; pausing and resuming the list
        // screen makes it reload, so its count falls from W: 1 to W: 0.
        controller.pause().resume();
        assertEquals("W: 0", text(row(screen, 0), R.id.tvNumber));
    }

    @Test
    public void theMoreButtonEditsAGroupsNameAndIcon() {
        fruit();
        MyVocabularyActivity screen = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        row(screen, 0).findViewById(R.id.ivMenuMore).performClick();
        popupView(R.id.tvEdit).performClick();

        EditText name = (EditText) popupView(R.id.edAddGroupVocabulary);
        assertEquals("Fruit", name.getText().toString());
        name.setText("Fruits");
        popupView(R.id.rlCreateIcon).performClick();
        // Choosing an icon goes through MyVocabularyIconActivity for a result, seeded with the
        // current icon; the answer is fed back directly with RESULT_CODE_ICON, and tvCreateOk then
        // saves the name and the icon.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyVocabularyIconActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("voca_1", asked.intent.getStringExtra("ICON"));
        shadowOf(screen).receiveResult(asked.intent, MyVocabularyIconActivity.RESULT_CODE_ICON, new Intent().putExtra("ICON", "voca_3"));
        popupView(R.id.tvCreateOk).performClick();

        assertEquals("Fruits", groups().get(0).getName());
        assertEquals("voca_3", groups().get(0).getIcon());
        assertEquals("Fruits", text(row(screen, 0), R.id.tvName));
    }

    @Test
    public void theMoreButtonDeletesAGroupWithItsEntriesAfterConfirming() {
        VocabularyGroup group = fruit();
        MyVocabularyActivity screen = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        row(screen, 0).findViewById(R.id.ivMenuMore).performClick();
        popupView(R.id.tvDelete).performClick();

        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Deletion waits on the same confirm dialog with request code 456 as the settings screen;
        // after OK the group and all its entries are gone and the empty-list notice shows.
        assertEquals(456, asked.requestCode);
        ConfirmNotification2Activity confirm = Robolectric.buildActivity(ConfirmNotification2Activity.class, asked.intent).setup().get();
        confirm.findViewById(R.id.tvOk).performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

        assertEquals(0, groups().size());
        assertEquals(0, entries(group).size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNotification).getVisibility());
    }

    /** The filter box keeps the entries whose own word starts with the text, whatever their kind. */
    @Test
    public void theFilterBoxMatchesEachKindOfEntryByItsWord() {
        MyVocabularyDetailActivity detail = openGroup(fruit());
        final RecyclerView list = detail.findViewById(R.id.recyclerList);
        EditText filter = detail.findViewById(R.id.etSearch);
        // Each case gives the typed text, the expected word and the kind letter; "AP" matching
        // apple shows that the match ignores case.
        String[][] cases = {{"AP", "apple", "W"}, {"make", "make a decision", "C"}, {"ha", "happy", "T"}};
        for (String[] c : cases) {
            filter.setText(c[0]);
            // The filtered count may change after setText returns, so a count of one is awaited
            // before the row is read.
            TestServer.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getItemCount() == 1;
                }
            });
            assertEquals(c[1], text(row(detail, 0), R.id.tvWord));
            assertEquals(c[2], text(row(detail, 0), R.id.tvTypeShow));
        }
        // Clearing the box must bring all three entries back.
        filter.setText("");
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
    }

    @Test
    public void aTapOpensTheEntryByItsKind() {
        MyVocabularyDetailActivity detail = openGroup(fruit());
        String[][] cases = {
                {"japanese.free.english.dictionary.view.thesaurus.ThesaurusDetailActivity", "WORD", "happy"},
                {"japanese.free.english.dictionary.view.collocations.CollocationsDetailActivity", "COLLOCATIONS", "make a decision"},
                {"japanese.free.english.dictionary.view.words.WordCambridgeDetailActivity", "WORD", "apple"}};
        // Row order is thesaurus, collocation, word, so each index is paired with the screen and
        // bundle key for that kind: COLLOCATIONS for collocations, WORD for the others.
        for (int i = 0; i < cases.length; i++) {
            row(detail, i).findViewById(R.id.rlItem).performClick();
            Intent intent = shadowOf(detail).getNextStartedActivity();
            assertEquals(cases[i][0], intent.getComponent().getClassName());
            Bundle bundle = intent.getBundleExtra(cases[i][1]);
            // Each launch carries a one-item list under "objects" and index 0, so the detail
            // screen gets only the tapped entry.
            ArrayList<?> objects = (ArrayList<?>) bundle.getSerializable("objects");
            assertEquals(1, objects.size());
            assertEquals(0, bundle.getInt("index"));
            Object entry = objects.get(0);
            String word = entry instanceof Word ? ((Word) entry).getWord()
                    : entry instanceof Collocations ? ((Collocations) entry).getWord() : ((Thesaurus) entry).getWord();
            assertEquals(cases[i][2], word);
        }
    }

    private void recordPlayers() {
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    private void playAndCheck(MyVocabularyDetailActivity detail, int index, String source) {
        // Registering media info for the source lets the shadow player prepare and start it,
        // instead of failing on an unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(1000, 0));
        recordPlayers();
        row(detail, index).findViewById(R.id.rlPhatAm).performClick();
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Playback counts as started only when exactly one player was created and reached
                // STARTED; its data source then shows which URL or file was used.
                return players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        assertEquals(DataSource.toDataSource(source), players.get(0).getDataSource());
    }

    @Test
    public void theAudioButtonStreamsAWordsAudio() {
        MyVocabularyDetailActivity detail = openGroup(fruit());
        // Row 2 is the word apple, whose audio is expected as a stream from the web.
        playAndCheck(detail, 2, "http://media.vocab-host.example/resources/cambridge/japanese/mp3/apple_uk.mp3");
    }

    /** A collocation's downloaded audio is saved as bre-<name>; that file is played, not the stream. */
    @Test
    public void aDownloadedCollocationAudioIsPlayedFromItsFile() throws IOException {
        // The file is created under external storage, and the write permission granted, before the
        // screen opens.
        File mp3 = new File(Environment.getExternalStorageDirectory(), "japanese.english/bre-make-a-decision.mp3");
        // The non-short-circuit OR makes both calls run; the assertion only needs one of them to
        // have created something.
        assertTrue(mp3.getParentFile().mkdirs() | mp3.createNewFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyVocabularyDetailActivity detail = openGroup(fruit());
        playAndCheck(detail, 1, mp3.getAbsolutePath());
    }

    @Test
    public void theMoreButtonDeletesAnEntry() {
        VocabularyGroup group = fruit();
        MyVocabularyDetailActivity detail = openGroup(group);
        row(detail, 1).findViewById(R.id.rlMore).performClick();
        // Entries have no edit action: the popup hides tvEdit and offers only delete.
        assertEquals(View.GONE, popupView(R.id.tvEdit).getVisibility());
        popupView(R.id.tvDelete).performClick();

        // Deleting row 1, the collocation, leaves two stored entries, and the list closes up
        // around the gap.
        assertEquals(2, entries(group).size());
        assertEquals("happy", text(row(detail, 0), R.id.tvWord));
        assertEquals("apple", text(row(detail, 1), R.id.tvWord));
    }
}
