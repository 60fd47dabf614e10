/*
 * Covers the tables that hold the user's own data: notes, voice recordings, vocabulary groups and
 * their entries, and the ads counters. Each test writes through an interactor and reads back
 * through a new one or a helper. For notes and vocabulary lists, StrictMode watches for cursors
 * and databases left open: watchLeaks turns on reporting after clearing older garbage, and leaksOf
 * collects garbage, turns reporting off and returns the reports that mention a given text. Because
 * reports are raised only when a leaked object is finalized, both methods run the garbage
 * collector first.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.model.entity.Ads;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.model.entity.Hits;
import japanese.free.english.dictionary.model.entity.Note;
import japanese.free.english.dictionary.model.entity.Record;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.model.entity.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ArrayList<String> leaks = new ArrayList<>();

    /** Runs the garbage collector until an object made now has been finalized. */
    private static void collectGarbage() throws InterruptedException {
        final CountDownLatch finalized = new CountDownLatch(1);
        // The object is unreachable from the start, so a collection can finalize it and open the
        // latch.
        new Object() {
            @Override
            protected void finalize() {
                finalized.countDown();
            }
        };
        // Waits in steps of 100 milliseconds, running the collector again each time, until that
        // finalizer has run.
        do {
            System.gc();
            System.runFinalization();
        } while (!finalized.await(100, TimeUnit.MILLISECONDS));
        // One more pass runs any finalizers still queued after the latch opened.
        System.runFinalization();
    }

    /** From here on, StrictMode reports each cursor and database that is left open. */
    private void watchLeaks() throws InterruptedException {
        // Garbage left by earlier steps is finalized before the policy is set, so it is not
        // reported as this test's leak.
        collectGarbage();
        // The executor runs the listener at once on the reporting thread, so each leak is added to
        // the list as it is found.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                .penaltyListener(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                }, new StrictMode.OnVmViolationListener() {
                    @Override
                    public void onVmViolation(Violation violation) {
                        leaks.add(Log.getStackTraceString(violation));
                    }
                }).build());
    }

    /** The reports, once the garbage collector has run, that name the given query or class. */
    private ArrayList<String> leaksOf(String text) throws InterruptedException {
        // Objects left open during the test have to be finalized before StrictMode can report
        // them.
        collectGarbage();
        // Reporting stops here, so leaks after the check do not grow the list.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        ArrayList<String> found = new ArrayList<>();
        for (String leak : leaks) {
            if (leak.contains(text)) {
                found.add(leak);
            }
        }
        return found;
    }

    @Test
    public void aNoteIsWrittenThenEdited() throws InterruptedException {
        watchLeaks();
        NoteInterator notes = new NoteInterator(context);
        Capture<Note> note = new Capture<>();
        // A word with no note still gives a note, with id 0 and empty content.
        notes.GetNoteWordId(1, note);
        assertEquals(0, note.value.getId());
        assertEquals("", note.value.getContent());

        // Both updates target word 1 and the second text replaces the first, so each word keeps a
        // single note.
        notes.UpdateNoteWordId(1, "red or green", new Capture<Boolean>());
        notes.UpdateNoteWordId(1, "a fruit", new Capture<Boolean>());
        notes.GetNoteWordId(1, note);
        assertEquals("a fruit", note.value.getContent());
        notes.GetNoteWordId(2, note);
        assertEquals("", note.value.getContent());
        // An empty list means no report names the note query or the interactor class.
        assertEquals(new ArrayList<String>(), leaksOf("FROM note"));
        assertEquals(new ArrayList<String>(), leaksOf("NoteInterator"));
    }

    /**
     * Creates an empty file in the files folder and adds a record for it with status 0; the
     * returned record carries its assigned id.
     */
    private Record draft(String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        assertTrue(file.createNewFile());
        return new RecordInterator(context).AddGhiAm(new Record(0, name, file.getPath(), "", 0, "2026-12-17 10:00"));
    }

    private ArrayList<Record> saved() {
        Capture<ArrayList<Record>> list = new Capture<>();
        new RecordInterator(context).GetListRecord(list);
        return list.value;
    }

    @Test
    public void recordingsAreSavedDroppedDeletedAndListed() throws IOException {
        RecordInterator records = new RecordInterator(context);
        Record first = draft("a.mp4");
        Record second = draft("b.mp4");
        assertTrue(second.getId() > first.getId());
        first.setName("my voice");
        first.setStatus(1);
        records.UpdateGhiAm(first);
        Record third = draft("c.mp4");
        third.setStatus(1);
        records.UpdateGhiAm(third);
        Record fourth = draft("d.mp4");
        Record fifth = draft("e.mp4");

        // Deleting status 0 removes the three drafts left at 0 along with their files; the first
        // and third were set to 1 and stay.
        records.DeleteGhiAmByStatus(0);
        assertFalse(new File(second.getPath()).exists());
        assertFalse(new File(fourth.getPath()).exists());
        assertFalse(new File(fifth.getPath()).exists());
        assertTrue(new File(first.getPath()).exists());
        assertEquals(2, saved().size());
        // Index 1 holds the first draft, so the list puts the later record first.
        assertEquals("my voice", saved().get(1).getName());

        // Deleting one record also deletes its file, leaving only the first one, with its creation
        // time kept.
        records.DeleteGhiAmById(third);
        assertFalse(new File(third.getPath()).exists());
        assertEquals(1, saved().size());
        assertEquals("2026-12-17 10:00", saved().get(0).getCreated());
    }

    /**
     * Reads the groups through a fresh interactor, so each call sees what the earlier writes
     * stored.
     */
    private ArrayList<VocabularyGroup> groups() {
        Capture<ArrayList<VocabularyGroup>> list = new Capture<>();
        new MyVocabularyInterator(context).GetListVocabularyGroup(list);
        return list.value;
    }

    @Test
    public void vocabularyGroupsHoldWordsCollocationsAndThesaurusEntriesOnce() throws InterruptedException {
        MyVocabularyInterator vocabulary = new MyVocabularyInterator(context);
        vocabulary.AddVocabularyGroup(new VocabularyGroup(0, "Food", "voca_29", 0, 0, 0, 0, 0), new Capture<Boolean>());
        vocabulary.AddVocabularyGroup(new VocabularyGroup(0, "Feelings", "voca_2", 0, 0, 0, 0, 0), new Capture<Boolean>());
        // "Feelings" was added after "Food" and comes first, so the later group sits at index 0.
        assertEquals("Feelings", groups().get(0).getName());
        VocabularyGroup food = groups().get(1);

        Word apple = new Word();
        apple.setId(1);
        Collocations coffee = new Collocations(4, "strong coffee", "", "", "", "", "", 0);
        Thesaurus happy = new Thesaurus(1, "happy", "", "", "", "", "", "", "", 0);
        // Each kind is added twice, yet the group's word and collocation counts stay at 1, so a
        // repeat of the same item is not stored.
        for (int i = 0; i < 2; i++) {
            vocabulary.AddWordVocabulary(new VocabularyWord(0, food, null, null, apple, "word", 0), new Capture<Boolean>());
            vocabulary.AddCollocationVocabulary(new VocabularyWord(0, food, null, coffee, null, "collocation", 0), new Capture<Boolean>());
            vocabulary.AddThesaurusVocabulary(new VocabularyWord(0, food, happy, null, null, "thesaurus", 0), new Capture<Boolean>());
        }
        assertEquals(1, groups().get(1).getWord());
        assertEquals(1, groups().get(1).getCollocation());

        Capture<ArrayList<VocabularyWord>> entries = new Capture<>();
        // Leak watching covers only the listing call below.
        watchLeaks();
        vocabulary.GetListVocabularyWord(food, entries);
        assertEquals(new ArrayList<String>(), leaksOf("  LIMIT 1"));
        // Three entries come back, newest first: the thesaurus entry, then the collocation, then
        // the word, each filled in from its own table.
        assertEquals(3, entries.value.size());
        assertEquals("ˈhæp.i", entries.value.get(0).getThesaurus().getSpelling());
        assertEquals("strong coffee", entries.value.get(1).getCollocations().getWord());
        assertEquals("apple_uk.mp3", entries.value.get(2).getWord().getAudio_uk());

        // Deleting one entry by id leaves two, and deleting them all leaves the group empty.
        vocabulary.DeleteVocabularyWordId(entries.value.get(0).getId(), new Capture<Boolean>());
        vocabulary.GetListVocabularyWord(food, entries);
        assertEquals(2, entries.value.size());
        vocabulary.DeleteAllVocabularyWord(food, new Capture<Boolean>());
        vocabulary.GetListVocabularyWord(food, entries);
        assertTrue(entries.value.isEmpty());

        food.setName("Fruit");
        food.setIcon("voca_3");
        // The update keeps the group's position; deleting the other group then leaves only this
        // one, with its new name.
        vocabulary.UpdateVocabularyGroup(food, new Capture<Boolean>());
        assertEquals("voca_3", groups().get(1).getIcon());
        vocabulary.DeleteVocabularyGroup(groups().get(0), new Capture<Boolean>());
        assertEquals(1, groups().size());
        assertEquals("Fruit", groups().get(0).getName());
    }

    @Test
    public void adsCountersCountOpensAndPostsAndAreDisabled() {
        AdsInterator ads = new AdsInterator(context);
        Ads first = ads.GetAds();
        // A first read starts the video and footer banner counters at 0.
        assertEquals(0, first.getOpen_video());
        assertEquals(0, first.getOpen_banner_footer());

        ads.OpenApp();
        ads.OpenApp();
        Ads opened = ads.GetAds();
        // After two OpenApp calls the open count is 3, and the video and footer banner counters
        // have each reached 1.
        assertEquals(3, opened.getOpen_app());
        assertEquals(1, opened.getOpen_video());
        assertEquals(1, opened.getOpen_banner_footer());

        Capture<Hits> hits = new Capture<>();
        ads.AddHitsAds("post", hits);
        ads.AddHitsAds("post", hits);
        ads.AddHitsAds("video", hits);
        // Two "post" hits give 2; the single "video" hit also reads 2, so that counter already
        // stood at 1.
        assertEquals(2, hits.value.getPost());
        assertEquals(2, hits.value.getVideo());

        opened.setOpen_video(0);
        opened.setOpen_banner_footer(0);
        // The ads object with its video and banner counters set to 0 is written back; those two
        // read 0 again while the open count stays 3.
        ads.DisableAds(opened);
        assertEquals(0, ads.GetAds().getOpen_video());
        assertEquals(0, ads.GetAds().getOpen_banner_footer());
        assertEquals(3, ads.GetAds().getOpen_app());
    }
}
