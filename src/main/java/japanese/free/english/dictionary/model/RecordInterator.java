/*
 * Manages voice recordings: rows in the record table plus the audio files their path column points
 * to. Each method creates its own DatabaseHelper. Adding and updating return the helper's result
 * directly, while listing reports through LoadCallBackListenerOut. Both delete methods remove the
 * row first and delete the file only when the row delete reports more than zero, so a file is not
 * removed while its row stays.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Record;

import java.io.File;
import java.util.ArrayList;

public class RecordInterator {

    private Context context;

    public RecordInterator(Context context) {
        this.context = context;
    }


    /**
     * Inserts the record and writes the returned row id back onto the passed model, returning that
     * same object; the long from AddRecord is narrowed to int.
     */
    public Record AddGhiAm(Record model) {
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
        model.setId((int) helper.AddRecord(model));
        return model;
    }

    /**
     * Returns the helper's update result narrowed to int.
     */
    public int UpdateGhiAm(Record model) {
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
        return (int) helper.UpdateRecord(model);
    }


    /**
     * Deletes every record with the given status, one row at a time, together with each row's
     * file.
     */
    public void DeleteGhiAmByStatus(int status) {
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

        Cursor cursor = database.rawQuery("SELECT id,name,path FROM " + "record" + " WHERE status = " + status
                , null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String path = cursor.getString(2);

                // A file is removed only after its row delete succeeded; a path with no file on
                // disk is skipped without error.
                long result = helper.DeleteRecordById(id);
                if (result > 0) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A parse failure stops the loop, so records not yet reached stay in place.
            e.printStackTrace();
        }
        cursor.close();
        helper.close();
    }

    /**
     * Deletes one record by the model's id and then its file at model.getPath() when the row
     * delete succeeded.
     */
    public void DeleteGhiAmById(Record model) {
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
        long result = helper.DeleteRecordById(model.getId());
        if (result > 0) {
            File file = new File(model.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Lists only records with status 1, highest id first, and passes them to out.onSuccess.
     */
    public void GetListRecord(LoadCallBackListenerOut<ArrayList<Record>> out) {
        ArrayList<Record> list = new ArrayList<>();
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

        Cursor cursor = database.rawQuery("SELECT id,name,path,created FROM " + "record" + " WHERE status = 1 " +
                " ORDER BY id DESC "
                , null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                String created = cursor.getString(3);

                // Fields not selected are filled with "" and 0; created is kept as the stored
                // string.
                Record item = new Record(id, name, path, "", 0, created);
                list.add(item);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // On a parse failure the partial list is still passed to onSuccess.
            e.printStackTrace();
        }
        cursor.close();
        helper.close();

        out.onSuccess(list);
    }

}
