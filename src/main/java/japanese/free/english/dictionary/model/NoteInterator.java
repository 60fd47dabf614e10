/*
 * Reads and saves a free-text note attached to a dictionary word in the note table, looked up by
 * word_id. Each method opens a fresh DatabaseHelper, finds the note by word id and reports through
 * LoadCallBackListenerOut. Any exception inside either method goes to onErrorNoNetwork instead of
 * onSuccess.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Note;

public class NoteInterator {

    private Context context;


    public NoteInterator(Context context) {
        this.context = context;
    }


    /**
     * Returns the word's note, or a Note with id 0 and empty content when none exists, so callers
     * detect "no note" by id 0 rather than by null.
     */
    public void GetNoteWordId(int idwordLocal, LoadCallBackListenerOut<Note> out) {
        try {
            Note note = new Note();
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
            Cursor cursor = database.rawQuery("SELECT id,content FROM " + "note" + " WHERE word_id = " + idwordLocal + " LIMIT 1", null);
            if (cursor.moveToFirst() == false || cursor.getCount() == 0) {
                note.setId(0);
                note.setContent("");
                out.onSuccess(note);
            } else {
                int id = Integer.parseInt(cursor.getString(0));
                String content = cursor.getString(1);

                note.setId(id);
                note.setContent(content);
                out.onSuccess(note);
            }
            cursor.close();
            helper.close();

        } catch (Exception e) {
            // Any exception in the block, including a failed id parse, ends here and passes null.
            out.onErrorNoNetwork(null);
        }
    }

    /**
     * Inserts a note when the word has none and otherwise updates the existing one; the lookup
     * only decides which helper method runs.
     */
    public void UpdateNoteWordId(int idwordLocal, String content, LoadCallBackListenerOut<Boolean> out) {
        try {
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

            Cursor cursor = database.rawQuery("SELECT id FROM " + "note" + " WHERE word_id = " + idwordLocal + " LIMIT 1", null);
            if (cursor.moveToFirst() == false || cursor.getCount() == 0) {
                helper.addWriteNote(idwordLocal, content);
                out.onSuccess(true);
            } else {
                // updateWriteNote receives the word id, not the note's own id, so a call for word
                // 7 replaces word 7's note content.
                helper.updateWriteNote(idwordLocal, content);
                out.onSuccess(true);
            }
            cursor.close();
            helper.close();

        } catch (Exception e) {
            // Failures pass true to onErrorNoNetwork.
            out.onErrorNoNetwork(true);
        }
    }

}
