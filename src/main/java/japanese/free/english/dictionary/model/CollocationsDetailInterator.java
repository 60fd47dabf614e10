/*
 * Fetches one collocation's stored content by id, decrypts it with AES256Cipher under a fixed key,
 * and returns it through a callback run synchronously on the calling thread.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.utils.AES256Cipher;

public class CollocationsDetailInterator {
    private Context context;

    public CollocationsDetailInterator(Context context) {
        this.context = context;
    }

    public void WordDetail(Collocations collocations, final LoadCallBackListenerOut<Collocations> callback){
        DatabaseHelper appDatabase = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = appDatabase.getWritableDatabase();
        // Only the context column of the row whose id matches is read.
        String sql = "SELECT context FROM collocations WHERE id = " + collocations.getId() + " LIMIT 1";
        Cursor cursor = database.rawQuery(sql, null);

        String data = "";
        if(cursor.moveToFirst() && cursor.getCount() != 0){
            data = cursor.getString(0);
            // If decoding throws, the stored text, still encoded, is set as the content instead.
            try {
                data = AES256Cipher.AES_Decode(data,"DATABASE_KEY_PLACEHOLDER_32CHARS");
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // The same Collocations object passed in is filled and returned; a missing id yields
            // onSuccess(null), so callers must check for null.
            collocations.setContext(data);
            callback.onSuccess(collocations);
        }else{
            callback.onSuccess(null);
        }
        cursor.close();
        appDatabase.close();
    }
}
