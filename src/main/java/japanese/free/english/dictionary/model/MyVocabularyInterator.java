/*
 * Reads and edits the user's vocabulary lists in the local SQLite database: groups, and the word,
 * collocation and thesaurus entries filed under each group. Every public method builds or fetches
 * a DatabaseHelper with an empty copy listener and opens the writable database. It then runs its
 * query or hands the write to the helper, and passes the outcome to
 * LoadCallBackListenerOut.onSuccess on the calling thread. The add methods look for an existing
 * entry in the same group before inserting, so an item is filed once per group. Listing a group's
 * entries joins each one to its source table and decodes the stored fields with AES256Cipher.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.AES256Cipher;

import java.util.ArrayList;

/**
 * Holds no state but the Context and keeps no database handle between calls, so its methods can be
 * called in any order.
 */
public class MyVocabularyInterator {

    /**
     * Context handed to every DatabaseHelper this class creates or fetches.
     */
    private Context context;

    public MyVocabularyInterator(Context context) {
        this.context = context;
    }


    /**
     * Loads every group with counts of its entries, highest id first, and passes the list to
     * out.onSuccess; a group with no entries gets zero from both COUNT subqueries.
     */
    public void GetListVocabularyGroup(LoadCallBackListenerOut<ArrayList<VocabularyGroup>> out) {
        ArrayList<VocabularyGroup> list = new ArrayList<>();
        // Uses the shared instance from getInstance, while the add and delete methods construct a
        // new helper; the listener callbacks do nothing here.
        DatabaseHelper dbhelp = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = dbhelp.getWritableDatabase();
        // Two correlated subqueries count the group's vocabulary_word rows by type, and rows of
        // type thesaurus are counted by neither. A group with 3 'word' rows and 2 'collocation'
        // rows yields collocation 2 and word 3.
        String strCol = "SELECT id,name,icon, " +
                " (SELECT COUNT(W.id) FROM " + "vocabulary_word" + " AS W WHERE W.group_id = G.id AND type = 'collocation' ) AS collocation, " +
                " (SELECT COUNT(W.id) FROM " + "vocabulary_word" + " AS W WHERE W.group_id = G.id AND type = 'word' ) AS word " +
                " FROM " + "vocabulary_group" + " AS G ORDER BY id DESC";
        Cursor cursor = database.rawQuery(strCol, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is reported.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // Columns are read as strings and parsed; a null or non-numeric value throws, and
                // the catch below stops the loop, keeping the groups read so far.
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String icon = cursor.getString(2);
                int colloCount = Integer.parseInt(cursor.getString(3));
                int wordCount = Integer.parseInt(cursor.getString(4));
                // The constructor takes wordCount before colloCount, the reverse of the query's
                // column order; the last three numeric arguments are 0.
                VocabularyGroup gr = new VocabularyGroup(id, name, icon, wordCount, colloCount, 0, 0, 0);
                list.add(gr);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        database.close();

        out.onSuccess(list);
    }

    /**
     * Hands the insert to the helper and reports true; the result of AddVocabularyGroup is not
     * inspected, so the callback does not show whether a row was written.
     */
    public void AddVocabularyGroup(VocabularyGroup groupVoca, LoadCallBackListenerOut<Boolean> out) {
        DatabaseHelper helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        // Opens the writable database before the helper's own write; the returned handle is
        // discarded.
        helper.getWritableDatabase();
        helper.AddVocabularyGroup(groupVoca);
        out.onSuccess(true);
    }

    /**
     * Same flow as AddVocabularyGroup, delegating to UpdateVocabularyGroup and reporting true
     * whatever the update did.
     */
    public void UpdateVocabularyGroup(VocabularyGroup groupVoca, LoadCallBackListenerOut<Boolean> out) {
        DatabaseHelper helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        helper.getWritableDatabase();
        helper.UpdateVocabularyGroup(groupVoca);
        out.onSuccess(true);
    }

    /**
     * Same flow, delegating to DeleteVocabularyGroup and reporting true.
     */
    public void DeleteVocabularyGroup(VocabularyGroup groupVoca, LoadCallBackListenerOut<Boolean> out) {
        DatabaseHelper helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        helper.getWritableDatabase();
        helper.DeleteVocabularyGroup(groupVoca);
        out.onSuccess(true);
    }


    /**
     * Files a dictionary word under a group unless that word is already in it, then reports true
     * whether or not a row was added.
     */
    public void AddWordVocabulary(VocabularyWord vocabulary, LoadCallBackListenerOut<Boolean> out) {
        DatabaseHelper helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = helper.getWritableDatabase();
        // Duplicate check for any vocabulary_word row with the same word_id and group_id; LIMIT 1
        // suffices because only existence matters. Both getWord() and getVocabularyGroup() must be
        // non-null.
        Cursor cursor = database.rawQuery("SELECT id FROM " + "vocabulary_word" + " WHERE word_id = " + vocabulary.getWord().getId() + " AND group_id = " + vocabulary.getVocabularyGroup().getId() + "  LIMIT 1", null);
        // moveToFirst returns false on an empty result, so either test means no duplicate exists
        // and the insert runs; adding word 42 to group 5 twice inserts only on the first call.
        if (cursor.moveToFirst() == false || cursor.getCount() == 0) {
            helper.AddVocabularyWord(vocabulary);
        }
        cursor.close();
        // Closing the helper releases the database opened above, after the insert has run.
        helper.close();
        out.onSuccess(true);
    }


    /**
     * Same duplicate-guarded insert as AddWordVocabulary, keyed on collocation_id instead of
     * word_id; getCollocations() must be non-null.
     */
    public void AddCollocationVocabulary(VocabularyWord vocabulary, LoadCallBackListenerOut<Boolean> out) {
        DatabaseHelper helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT id FROM " + "vocabulary_word" + " WHERE collocation_id = " + vocabulary.getCollocations().getId() + " AND group_id = " + vocabulary.getVocabularyGroup().getId() + "  LIMIT 1", null);
        if (cursor.moveToFirst() == false || cursor.getCount() == 0) {
            helper.AddVocabularyCollocation(vocabulary);
        }
        cursor.close();
        helper.close();

        out.onSuccess(true);
    }

    /**
     * Same duplicate-guarded insert, keyed on thesaurus_id; getThesaurus() must be non-null.
     */
    public void AddThesaurusVocabulary(VocabularyWord vocabulary, LoadCallBackListenerOut<Boolean> out) {
        DatabaseHelper helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT id FROM " + "vocabulary_word" + " WHERE thesaurus_id = " + vocabulary.getThesaurus().getId() + " AND group_id = " + vocabulary.getVocabularyGroup().getId() + "  LIMIT 1", null);
        if (cursor.moveToFirst() == false || cursor.getCount() == 0) {
            helper.AddVocabularyThesaurus(vocabulary);
        }
        cursor.close();
        helper.close();

        out.onSuccess(true);
    }


    /**
     * Builds the entries of one group, highest id first, resolves each one to its word,
     * collocation or thesaurus record, and passes the list to out.onSuccess.
     */
    public void GetListVocabularyWord(VocabularyGroup groupVoca, LoadCallBackListenerOut<ArrayList<VocabularyWord>> out) {
        ArrayList<VocabularyWord> list = new ArrayList<>();
        DatabaseHelper dbhelp = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = dbhelp.getWritableDatabase();
        // Only the group's id is read from groupVoca; the same object is attached to every
        // resulting entry.
        Cursor cursor = database.rawQuery("SELECT id,word_id,thesaurus_id,collocation_id,culture_id,type FROM " + "vocabulary_word" + " WHERE group_id = " +
                        groupVoca.getId() + " ORDER BY id DESC"
                , null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // All four id columns are parsed whatever the type, so each must hold a number for
                // the row to load; a null in any of them throws, and the catch ends the loop with
                // the entries read so far.
                int voca_id = Integer.parseInt(cursor.getString(0));
                int word_id = Integer.parseInt(cursor.getString(1));
                int thesaurus_id = Integer.parseInt(cursor.getString(2));
                int collocation_id = Integer.parseInt(cursor.getString(3));
                int culture_id = Integer.parseInt(cursor.getString(4));
                String type = cursor.getString(5);

                // At most one of these three is set below, chosen by type; any other type, or a
                // missing source row, leaves all three null and the entry is still added.
                Word word = null;
                Thesaurus thesaurus = null;
                Collocations collocations = null;

                if (type.equals("thesaurus")) {
                    // Looks up the referenced thesaurus row by id, with a second cursor on the
                    // same open database.
                    Cursor cursor1 = database.rawQuery("SELECT id,word,code,spelling,ame,type FROM " + "thesaurus" + " WHERE id = " +
                                    thesaurus_id + "  LIMIT 1"
                            , null);
                    cursor1.moveToFirst();
                    // getCount guards the read, so if the referenced row is gone, thesaurus stays
                    // null.
                    if (cursor1.getCount() > 0) {
                        int id = Integer.parseInt(cursor1.getString(0));
                        String wordR = cursor1.getString(1);
                        String codeT = cursor1.getString(2);
                        String spellingeT = cursor1.getString(3);
                        String ame = cursor1.getString(4);
                        String typeT = cursor1.getString(5);

                        // Every selected field except id and the headword is stored encoded and
                        // decoded with the same key; if decoding throws, the outer catch ends the
                        // loop.
                        codeT = AES256Cipher.AES_Decode(codeT, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        spellingeT = AES256Cipher.AES_Decode(spellingeT, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        ame = AES256Cipher.AES_Decode(ame, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        typeT = AES256Cipher.AES_Decode(typeT, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        // Fields the query does not select are filled with "" or 0.
                        thesaurus = new Thesaurus(id, wordR, codeT, "", typeT, spellingeT, ame, "", "", 0);

                    }
                    cursor1.close();
                } else if (type.equals("collocation")) {
                    // Collocation lookup in the same pattern, with bre and ame decoded alongside
                    // code and type.
                    Cursor cursor1 = database.rawQuery("SELECT id,word,code,type,bre,ame FROM " + "collocations" + " WHERE id = " +
                                    collocation_id + "  LIMIT 1"
                            , null);
                    cursor1.moveToFirst();
                    if (cursor1.getCount() > 0) {
                        int id = Integer.parseInt(cursor1.getString(0));
                        String wordR = cursor1.getString(1);
                        String codeT = cursor1.getString(2);
                        String typeT = cursor1.getString(3);
                        String bre = cursor1.getString(4);
                        String ame = cursor1.getString(5);

                        codeT = AES256Cipher.AES_Decode(codeT, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        typeT = AES256Cipher.AES_Decode(typeT, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        bre = AES256Cipher.AES_Decode(bre, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        ame = AES256Cipher.AES_Decode(ame, "DATABASE_KEY_PLACEHOLDER_32CHARS");

                        collocations = new Collocations(id, wordR, codeT, typeT, bre, ame, "", 0);


                    }
                    cursor1.close();
                } else if (type.equals("word")) {
                    // The word lookup selects eleven columns; status is parsed as an int and not
                    // decoded, and every other text field except the headword is decoded.
                    Cursor cursor1 = database.rawQuery("SELECT id,word,code,type,audio_uk,audio_us,spelling_uk,spelling_us,define,img,status FROM " + "word" + " WHERE id = " +
                                    word_id + "  LIMIT 1"
                            , null);
                    cursor1.moveToFirst();
                    if (cursor1.getCount() > 0) {
                        int id = Integer.parseInt(cursor1.getString(0));
                        String wordR = cursor1.getString(1);
                        String codeT = cursor1.getString(2);
                        String typeT = cursor1.getString(3);
                        String audio_uk = cursor1.getString(4);
                        String audio_us = cursor1.getString(5);
                        String spelling_uk = cursor1.getString(6);
                        String spelling_us = cursor1.getString(7);
                        String define = cursor1.getString(8);
                        String img = cursor1.getString(9);
                        int status = Integer.parseInt(cursor1.getString(10));


                        codeT = AES256Cipher.AES_Decode(codeT, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        typeT = AES256Cipher.AES_Decode(typeT, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        audio_uk = AES256Cipher.AES_Decode(audio_uk, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        audio_us = AES256Cipher.AES_Decode(audio_us, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        spelling_uk = AES256Cipher.AES_Decode(spelling_uk, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        spelling_us = AES256Cipher.AES_Decode(spelling_us, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        define = AES256Cipher.AES_Decode(define, "DATABASE_KEY_PLACEHOLDER_32CHARS");
                        img = AES256Cipher.AES_Decode(img, "DATABASE_KEY_PLACEHOLDER_32CHARS");

                        // Spellings are passed before the audio paths, unlike their order in the
                        // query.
                        word = new Word(id, wordR, codeT, typeT, spelling_uk, spelling_us, audio_uk, audio_us, img, define, "", "", "", 0);


                    }
                    cursor1.close();
                }
                // The last argument is 0 for every entry.
                VocabularyWord vocabularyWord = new VocabularyWord(voca_id, groupVoca, thesaurus, collocations, word, type, 0);
                list.add(vocabularyWord);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Parse or decode failures are only printed; the callback still receives the partial
            // list.
            e.printStackTrace();
        }
        cursor.close();
        database.close();

        out.onSuccess(list);
    }

    /**
     * Hands the whole group to DeleteVocabularyWord and reports true.
     */
    public void DeleteAllVocabularyWord(VocabularyGroup groupVoca, LoadCallBackListenerOut<Boolean> out) {
        DatabaseHelper helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        helper.getWritableDatabase();
        helper.DeleteVocabularyWord(groupVoca);
        out.onSuccess(true);
    }

    /**
     * Removes a single entry by its vocabulary_word id through DeleteVocabularyWordID and reports
     * true whether or not a row matched.
     */
    public void DeleteVocabularyWordId(int id, LoadCallBackListenerOut<Boolean> out) {
        DatabaseHelper helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        helper.getWritableDatabase();
        helper.DeleteVocabularyWordID(id);
        out.onSuccess(true);
    }
}
