/*
 * Wraps the app's SQLite database. A shared instance brings the bundled file into place before the
 * helper is used. Small methods then insert, update and delete rows in the word, collocation,
 * thesaurus, note, recording, vocabulary, ad and hit tables, each through getWritableDatabase(),
 * and most updates match the id column. onCreate and onUpgrade are empty, so the schema and data
 * come only from the copied file.
 */
package japanese.free.english.dictionary.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import japanese.free.english.dictionary.model.entity.Ads;
import japanese.free.english.dictionary.model.entity.Hits;
import japanese.free.english.dictionary.model.entity.Record;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.AES256Cipher;

/**
 * The app's database. It ships prepackaged in the assets (DATABASE_NAME) and is copied into the
 * databases folder on first use, before any query runs; the listener hears of the copy.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Names both the asset and the file in the databases folder; the copy is skipped whenever that
     * file exists.
     */
    public static final String DATABASE_NAME = "dictionary.db";
    /**
     * SQLiteOpenHelper passes a file with a lower stored version to onUpgrade, which changes
     * nothing here.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Key given to AES256Cipher.AES_Encode by UpdateContentWord.
     */
    private static final String KEY = "DATABASE_KEY_PLACEHOLDER_32CHARS";

    /**
     * The one shared helper; replaced only when a different application context is passed in.
     */
    private static DatabaseHelper instance;
    /**
     * The application context when the helper is built through getInstance, so it does not hold on
     * to an activity.
     */
    private final Context context;

    public interface DatabaseHelperListener {
        void startcopy();

        void copying(int percent);

        void finished();
    }

    /**
     * synchronized, so two threads cannot both build a helper. The listener is used only when a
     * new helper is built; a later call with another listener gets the existing instance and no
     * copy events.
     */
    public static synchronized DatabaseHelper getInstance(Context context, DatabaseHelperListener listener) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext(), listener);
        }
        return instance;
    }

    public DatabaseHelper(Context context, DatabaseHelperListener listener) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // The copy finishes on the calling thread before the constructor returns; SQLiteOpenHelper
        // opens the file only on the first getWritableDatabase or getReadableDatabase call, so
        // that call finds the copied file.
        copyDatabase(context, listener);
    }

    /**
     * static synchronized locks the class, the same lock getInstance uses, so two copies never
     * overlap.
     */
    private static synchronized void copyDatabase(Context context, DatabaseHelperListener listener) {
        File file = context.getDatabasePath(DATABASE_NAME);
        // An existing file is never overwritten, even one the app has written to since.
        if (file.exists()) {
            return;
        }
        listener.startcopy();
        file.getParentFile().mkdirs();
        // The copy goes to a ".part" file that is renamed at the end, so the real path appears
        // only after a full copy; a copy broken off halfway leaves only the .part file, and the
        // next start copies again.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = context.getAssets().open(DATABASE_NAME);
             OutputStream out = new FileOutputStream(part)) {
            // available() serves as the total size; max(1) keeps the percent division below from
            // dividing by zero when the stream reports 0.
            long total = Math.max(1, in.available());
            byte[] buffer = new byte[8192];
            long copied = 0;
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                copied += read;
                // Reported after each chunk: with a total of 20000, the first 8192 bytes give
                // 8192*100/20000 = 40, the second chunk 81, the last 100.
                listener.copying((int) (copied * 100 / total));
            }
        } catch (IOException e) {
            // The asset must exist and be readable; otherwise the error is rethrown unchecked and
            // building the helper fails.
            throw new IllegalStateException("Cannot copy the database from the assets", e);
        }
        part.renameTo(file);
        // startcopy and finished fire only when a copy actually ran, and finished only after the
        // rename.
        listener.finished();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables come with the prepackaged database.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    private long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    /**
     * Matches the id column and returns how many rows changed, 0 when that id is absent.
     */
    private long update(String table, ContentValues values, int id) {
        return getWritableDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * column is joined into the WHERE text and must be a plain column name; value is bound as a
     * parameter.
     */
    private long delete(String table, String column, int value) {
        return getWritableDatabase().delete(table, column + " = ?", new String[]{String.valueOf(value)});
    }

    /**
     * "1" as the WHERE clause matches every row and makes delete return how many rows went.
     */
    private long deleteAll(String table) {
        return getWritableDatabase().delete(table, "1", null);
    }

    /**
     * Inserts a row with only this column set; the others take their defaults.
     */
    private long addId(String table, String column, int id) {
        ContentValues values = new ContentValues();
        values.put(column, id);
        return insert(table, values);
    }

    // words

    public long updateWordStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return update("word", values, id);
    }

    /** Stores the word's entry HTML, encoded like the rest of the table. */
    public long UpdateContentWord(String table, Word word, String flag) {
        ContentValues values = new ContentValues();
        try {
            values.put("context", AES256Cipher.AES_Encode(word.getContext(), KEY));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // The caller picks the table; the row is matched by word.getId().
        return update(table, values, word.getId());
    }

    public long addFavouriteWord(int wordId) {
        return addId("favourite_word", "word_id", wordId);
    }

    /**
     * Removes every row whose word_id equals this id.
     */
    public long deleteFavouriteWord(int wordId) {
        return delete("favourite_word", "word_id", wordId);
    }

    public long addRecenWord(int wordId) {
        return addId("recent_word", "word_id", wordId);
    }

    public long DeleteAllRecentWord() {
        return deleteAll("recent_word");
    }

    public long DeleteAllFavoritesWord() {
        return deleteAll("favourite_word");
    }

    // collocations

    public long addFavouriteCollocations(int collocationsId) {
        return addId("favourite_collocations", "collocations_id", collocationsId);
    }

    public long deleteFavouriteCollocations(int collocationsId) {
        return delete("favourite_collocations", "collocations_id", collocationsId);
    }

    public long addRecenCollocations(int collocationsId) {
        return addId("recent_collocations", "collocations_id", collocationsId);
    }

    public long DeleteAllRecentCollocations() {
        return deleteAll("recent_collocations");
    }

    public long DeleteAllFavoritesCollocations() {
        return deleteAll("favourite_collocations");
    }

    // thesaurus

    public long addFavouriteThesaurus(int thesaurusId) {
        return addId("favourite_thesaurus", "thesaurus_id", thesaurusId);
    }

    public long deleteFavouriteThesaurus(int thesaurusId) {
        return delete("favourite_thesaurus", "thesaurus_id", thesaurusId);
    }

    public long addRecenThesaurus(int thesaurusId) {
        return addId("recent_thesaurus", "thesaurus_id", thesaurusId);
    }

    // notes

    public long addWriteNote(int wordId, String content) {
        ContentValues values = new ContentValues();
        values.put("word_id", wordId);
        values.put("content", content);
        return insert("note", values);
    }

    /**
     * Matches word_id rather than id, so every note of that word gets the new content; 0 means the
     * word has no note yet, and addWriteNote is the way to create one.
     */
    public long updateWriteNote(int wordId, String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        return getWritableDatabase().update("note", values, "word_id = ?", new String[]{String.valueOf(wordId)});
    }

    // recordings

    private ContentValues recordValues(Record record) {
        ContentValues values = new ContentValues();
        values.put("name", record.getName());
        values.put("path", record.getPath());
        values.put("status", record.getStatus());
        return values;
    }

    public long AddRecord(Record record) {
        ContentValues values = recordValues(record);
        // created is written only on insert; UpdateRecord leaves the stored value.
        values.put("created", record.getCreated());
        return insert("record", values);
    }

    public long UpdateRecord(Record record) {
        return update("record", recordValues(record), record.getId());
    }

    /**
     * Deletes every recording with that status.
     */
    public long DeleteRecordByStatus(int status) {
        return delete("record", "status", status);
    }

    public long DeleteRecordById(int id) {
        return delete("record", "id", id);
    }

    // vocabulary

    private ContentValues groupValues(VocabularyGroup group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        values.put("icon", group.getIcon());
        return values;
    }

    public long AddVocabularyGroup(VocabularyGroup group) {
        return insert("vocabulary_group", groupValues(group));
    }

    public long UpdateVocabularyGroup(VocabularyGroup group) {
        return update("vocabulary_group", groupValues(group), group.getId());
    }

    /**
     * Deletes only the group row; its words go through DeleteVocabularyWord(group), which matches
     * group_id.
     */
    public long DeleteVocabularyGroup(VocabularyGroup group) {
        return delete("vocabulary_group", "id", group.getId());
    }

    /**
     * Each vocabulary row stores its group, a type tag and the id in the column matching that tag;
     * AddVocabularyCollocation, for example, writes type "collocation" with collocation_id.
     */
    private long addVocabulary(VocabularyWord vocabulary, String type, String column, int id) {
        ContentValues values = new ContentValues();
        // The VocabularyWord must carry its group before any add, since its id is read here.
        values.put("group_id", vocabulary.getVocabularyGroup().getId());
        values.put("type", type);
        values.put(column, id);
        return insert("vocabulary_word", values);
    }

    public long AddVocabularyWord(VocabularyWord vocabulary) {
        return addVocabulary(vocabulary, "word", "word_id", vocabulary.getWord().getId());
    }

    public long AddVocabularyCollocation(VocabularyWord vocabulary) {
        return addVocabulary(vocabulary, "collocation", "collocation_id", vocabulary.getCollocations().getId());
    }

    public long AddVocabularyThesaurus(VocabularyWord vocabulary) {
        return addVocabulary(vocabulary, "thesaurus", "thesaurus_id", vocabulary.getThesaurus().getId());
    }

    public long DeleteVocabularyWord(VocabularyGroup group) {
        return delete("vocabulary_word", "group_id", group.getId());
    }

    public long DeleteVocabularyWordID(int id) {
        return delete("vocabulary_word", "id", id);
    }

    // ads counters

    private ContentValues adsValues(Ads ads) {
        ContentValues values = new ContentValues();
        values.put("open_app", ads.getOpen_app());
        values.put("open_video", ads.getOpen_video());
        values.put("open_banner_footer", ads.getOpen_banner_footer());
        return values;
    }

    /**
     * The id is written explicitly, so UpdateFirstAds and UpdateDisableAds can later find the row
     * by that same id.
     */
    public long AddFirstAds(Ads ads) {
        ContentValues values = adsValues(ads);
        values.put("id", ads.getId());
        return insert("ads", values);
    }

    public long UpdateFirstAds(Ads ads) {
        return update("ads", adsValues(ads), ads.getId());
    }

    /**
     * Changes only open_video and open_banner_footer; open_app keeps its stored value.
     */
    public long UpdateDisableAds(Ads ads) {
        ContentValues values = new ContentValues();
        values.put("open_video", ads.getOpen_video());
        values.put("open_banner_footer", ads.getOpen_banner_footer());
        return update("ads", values, ads.getId());
    }

    private ContentValues hitsValues(Hits hits) {
        ContentValues values = new ContentValues();
        values.put("video", hits.getVideo());
        values.put("post", hits.getPost());
        return values;
    }

    /**
     * As with the ads row, the id is set explicitly so UpdateFirstHits can match the same row
     * later.
     */
    public long AddFirstHits(Hits hits) {
        ContentValues values = hitsValues(hits);
        values.put("id", hits.getId());
        return insert("hits", values);
    }

    public long UpdateFirstHits(Hits hits) {
        return update("hits", hitsValues(hits), hits.getId());
    }
}
