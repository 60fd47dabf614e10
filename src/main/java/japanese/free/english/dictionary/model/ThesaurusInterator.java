/*
 * Reads and updates thesaurus entries in the local SQLite database through the shared
 * DatabaseHelper instance, and hands each result to a LoadCallBackListenerOut callback before the
 * method returns instead of returning it. Search and saved-list queries read thesaurus rows,
 * decode the code, spelling, ame and type columns with AES256Cipher under one fixed key, and wrap
 * each row in a Thesaurus object; id and word are used as stored. Favourites and history are kept
 * in favourite_thesaurus and recent_thesaurus, keyed by thesaurus_id, and the list query joins
 * them back to thesaurus. Every method passes DatabaseHelper a listener whose callbacks do
 * nothing.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.utils.AES256Cipher;

import java.util.ArrayList;

public class ThesaurusInterator {
    /**
     * Used only to obtain the DatabaseHelper instance in each method.
     */
    private Context context;

    public ThesaurusInterator(Context context) {
        this.context = context;
    }

    /**
     * With action "search", a match of "start" gives a prefix search and any other match gives a
     * substring search, both capped at 20 rows. With action "top", the query picks up to 100
     * random rows whose imgs column differs from one fixed stored value.
     */
    public void SearchWord(final String search, final String action, final String match, LoadCallBackListenerOut<ArrayList<Thesaurus>> out){
        SQLiteDatabase db;
        String selectCommand = "";
        // the search text is bound as a query argument
        String[] selectArgs = null;
        ArrayList<Thesaurus> arr_thesaurus = new ArrayList<Thesaurus>();
        DatabaseHelper repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int progress) {

            }
        });
        db = repo.getWritableDatabase();

        if(action.equals("search")) {
            if (match.equals("start")) {
                selectCommand = "SELECT id,word,code,spelling,ame,type FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                // Example: search "ab" becomes "ab%", which matches "about" but not "cab"; the
                // pattern alone is bound, so % or _ typed by the user still act as LIKE wildcards.
                selectArgs = new String[]{search + "%"};
            } else {
                selectCommand = "SELECT id,word,code,spelling,ame,type FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                // "%ab%" matches both "about" and "cab".
                selectArgs = new String[]{"%" + search + "%"};
            }
        }else if(action.equals("top")){
            // This branch binds nothing, so selectArgs stays null.
            selectCommand = "SELECT id,word,code,spelling,ame,type FROM thesaurus WHERE imgs != 'LG9XaIOBL32zG9QraPBjIw==' ORDER BY RANDOM() LIMIT 100";
        }
        String name="",code="",spelling="",ame="",type="";
        int id=0;

        Cursor cursor = db.rawQuery(selectCommand, selectArgs);

        // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is delivered.
        cursor.moveToFirst();
        // A parse or decode failure ends the loop early. Rows already added stay in the list, and
        // the callback below still runs with that partial list.
        try {
            while (!cursor.isAfterLast()) {

                // The id column is read as text and parsed; a non-numeric value throws and is
                // caught below.
                id = Integer.parseInt(cursor.getString(0));
                name = cursor.getString(1);
                code = cursor.getString(2);
                spelling = cursor.getString(3);
                ame = cursor.getString(4);
                type = cursor.getString(5);
                // Only these four columns are decoded; name keeps the word text exactly as stored.
                code =AES256Cipher.AES_Decode(code,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                spelling =AES256Cipher.AES_Decode(spelling,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                ame =AES256Cipher.AES_Decode(ame,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                type =AES256Cipher.AES_Decode(type,"DATABASE_KEY_PLACEHOLDER_32CHARS");


                Thesaurus wr = new Thesaurus();
                wr.setId(id);
                wr.setWord(name);
                wr.setCode(code);
                wr.setSpelling(spelling);
                wr.setAme(ame);
                wr.setType(type);
                arr_thesaurus.add(wr);

                //nếu muốn move đến bản ghi tiếp theo


                cursor.moveToNext();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cursor is closed before the database, and both are closed before the callback
        // receives the list.
        cursor.close();

        db.close();

        out.onSuccess(arr_thesaurus);
    }

    /**
     * type 1 removes the favourite and type 0 adds it; any other type calls no callback. For a
     * delete, the listener gets true when deleteFavouriteThesaurus returns 0 or less. For an add,
     * it gets true when addFavouriteThesaurus returns more than 0.
     */
    public void SetFavourite(int thesaurus_id,int type,LoadCallBackListenerOut<Boolean> listener){
        boolean isDone = false;
        DatabaseHelper repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int progress) {

            }
        });

        if(type == 1){

            long delete = repo.deleteFavouriteThesaurus(thesaurus_id);
            if(delete <= 0){
                isDone = true;
                listener.onSuccess(isDone);
            }else{
                isDone = false;
                listener.onSuccess(isDone);
            }

        }else if(type == 0){

            long add = repo.addFavouriteThesaurus(thesaurus_id);
            if(add > 0){
                isDone = true;
                listener.onSuccess(isDone);
            }else{
                isDone = false;
                listener.onSuccess(isDone);
            }
        }
    }

    /**
     * Reports true when at least one favourite_thesaurus row has this thesaurus_id. The int id is
     * written straight into the SQL text.
     */
    public void CheckFavourite(int id,LoadCallBackListenerOut<Boolean> listener){
        SQLiteDatabase db;
        String selectCommand = "";
        DatabaseHelper repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int progress) {

            }
        });
        db = repo.getWritableDatabase();

        selectCommand = "SELECT id,thesaurus_id FROM favourite_thesaurus WHERE thesaurus_id = "+id+" LIMIT 1";
        Cursor cursor = db.rawQuery(selectCommand, null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            listener.onSuccess(true);
        }else{
            listener.onSuccess(false);
        }
        cursor.close();
    }

    /**
     * Nothing here checks for an existing row first, so whether a repeated id adds another history
     * row depends on addRecenThesaurus.
     */
    public void SaveRecentSearchWord(int thesaurus_id){
        DatabaseHelper repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int progress) {

            }
        });

        repo.addRecenThesaurus(thesaurus_id);
    }

    /**
     * "history" reads recent_thesaurus and "favourite" reads favourite_thesaurus. The joined rows
     * come back by descending list-row id, so the most recently added entries come first.
     */
    public void GetListSave(String action, LoadCallBackListenerOut<ArrayList<Thesaurus>> out){
        SQLiteDatabase db;
        String selectCommand = "";
        DatabaseHelper repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int progress) {

            }
        });
        db = repo.getWritableDatabase();
        ArrayList<Thesaurus> arr_thesaurus = new ArrayList<Thesaurus>();
        String table = "";

        if(action.equals("history")){
            table = "recent_thesaurus";
        }else if(action.equals("favourite")){
            table = "favourite_thesaurus";
        }

        // The table name is concatenated rather than bound, because SQLite cannot bind
        // identifiers.
        selectCommand = "SELECT w.id, w.word, w.code, w.spelling, w.ame, w.type  FROM thesaurus w JOIN "+table+" f ON w.id = f.thesaurus_id ORDER BY f.id DESC";
        String name="",code="",spelling="",ame="",type="";
        int id=0;

        Cursor cursor = db.rawQuery(selectCommand, null);

        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {

                id = Integer.parseInt(cursor.getString(0));
                name = cursor.getString(1);
                code = cursor.getString(2);
                spelling = cursor.getString(3);
                ame = cursor.getString(4);
                type = cursor.getString(5);
                // Same decoding as SearchWord: word and id stay as stored.
                code =AES256Cipher.AES_Decode(code,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                spelling =AES256Cipher.AES_Decode(spelling,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                ame =AES256Cipher.AES_Decode(ame,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                type =AES256Cipher.AES_Decode(type,"DATABASE_KEY_PLACEHOLDER_32CHARS");

                Thesaurus wr = new Thesaurus();
                wr.setId(id);
                wr.setWord(name);
                wr.setCode(code);
                wr.setSpelling(spelling);
                wr.setAme(ame);
                wr.setType(type);
                arr_thesaurus.add(wr);

                //nếu muốn move đến bản ghi tiếp theo


                cursor.moveToNext();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();

        db.close();

        // The list may be partial if a row failed to parse or decode.
        out.onSuccess(arr_thesaurus);
    }

}
