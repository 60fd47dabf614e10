/*
 * Fills in the context text of a thesaurus entry. It looks up the entry's id in the thesaurus
 * table, decodes the stored context with AES256Cipher and sets it on the model the caller passed
 * in. That model is then returned through the callback.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.utils.AES256Cipher;

public class ThesaurusDetailInterator {

    private Context context;

    public ThesaurusDetailInterator(Context context) {
        this.context = context;
    }


    /**
     * Passes null to onSuccess when no row has the model's id; otherwise it passes back the same
     * model object, now updated.
     */
    public void WordDetail(Thesaurus model, LoadCallBackListenerOut<Thesaurus> out) {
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
        Cursor cursor = database.rawQuery("SELECT context FROM " + "thesaurus" + " WHERE id = " + model.getId() + " LIMIT 1", null);
        if (cursor.moveToFirst() == false || cursor.getCount() == 0) {
            out.onSuccess(null);
        } else {
            String _context = cursor.getString(0);
            // If decoding throws, the stack trace is printed and the raw stored text is set on the
            // model instead.
            try {
                _context = AES256Cipher.AES_Decode(_context, "DATABASE_KEY_PLACEHOLDER_32CHARS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            model.setContext(_context);
            out.onSuccess(model);
        }
        cursor.close();
        // The cursor and helper are closed only after the callback has run.
        helper.close();
    }

}
