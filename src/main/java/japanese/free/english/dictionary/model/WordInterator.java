/*
 * Queries and updates dictionary words in the local database, in parallel with the thesaurus code
 * but with more columns. It covers search, random "top" picks, favourite and history lists, star
 * status, and bulk deletes. Read rows have every column except id, word and status decoded with
 * AES256Cipher under one fixed key and are wrapped in Word objects. Results reach callers through
 * LoadCallBackListenerOut, or LoadCallBackListener for setStar, called before the method returns.
 * Every method gets the shared DatabaseHelper through getInstance with a listener whose callbacks
 * are empty.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.AES256Cipher;

import java.util.ArrayList;

public class WordInterator {
    private Context context;

    public WordInterator(Context context) {
        this.context = context;
    }

    /**
     * Prefix mode ("start") can also filter by type. Substring mode ignores type. Both return at
     * most 50 rows sorted by word ascending. "top" returns 50 random rows whose img differs from
     * one fixed stored value.
     */
    public void SearchWord(final String search, final String action, final String match, final String type, LoadCallBackListenerOut<ArrayList<Word>> out){
        SQLiteDatabase db;
        String selectCommand = "";
        String typecondition = "";
        // the search text is bound as a query argument
        String[] selectArgs = null;
        ArrayList<Word> arr_word = new ArrayList<Word>();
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

                // "all" adds no filter. Any other type is encoded, because the type column holds
                // encoded text, and the result is matched exactly in SQL.
                if(type.equals("all")){
                    typecondition = "";
                } else {
                    try {
                        // If encoding throws, typecondition stays empty and the prefix search runs
                        // unfiltered.
                        typecondition =  " AND type = '"+AES256Cipher.AES_Encode(type, "DATABASE_KEY_PLACEHOLDER_32CHARS").trim()+"'";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                selectCommand = "SELECT id,word,code,type,audio_uk,audio_us,spelling_uk,spelling_us,define,img,status FROM word WHERE word LIKE ? "+typecondition+" ORDER BY word ASC LIMIT 50";
                // Example: search "ca" with type "all" becomes the pattern "ca%", matching "cat"
                // and "cave" but not "scar".
                selectArgs = new String[]{search + "%"};
            }
            else {
                // The type argument is not used in substring mode.
                selectCommand = "SELECT id,word,code,type,audio_uk,audio_us,spelling_uk,spelling_us,define,img,status FROM word WHERE word LIKE ? ORDER BY word ASC LIMIT 50";
                selectArgs = new String[]{"%" + search + "%"};
            }
        }else if(action.equals("top")){
            selectCommand = "SELECT id,word,code,type,audio_uk,audio_us,spelling_uk,spelling_us,define,img,status FROM word WHERE img != 'LG9XaIOBL32zG9QraPBjIw==' ORDER BY RANDOM() LIMIT 50";
        }
        String name="",type_word="",spelling_uk="",spelling_us="",audio_uk="",audio_us="",define="",img="";
        String code = "";
        int id=0,st = 0;

        Cursor cursor = db.rawQuery(selectCommand, selectArgs);

        // An empty result skips the loop and delivers an empty list.
        cursor.moveToFirst();
        // A parse or decode failure stops the loop. Rows read so far are still delivered below.
        try {
            while (!cursor.isAfterLast()) {

                id = Integer.parseInt(cursor.getString(0));
                name = cursor.getString(1);
                code = cursor.getString(2);
                type_word = cursor.getString(3);
                audio_uk = cursor.getString(4);
                audio_us = cursor.getString(5);
                spelling_uk = cursor.getString(6);
                spelling_us = cursor.getString(7);
                define = cursor.getString(8);
                img = cursor.getString(9);
                // status is stored as plain text and only parsed, never decoded.
                st =  Integer.parseInt(cursor.getString(10));

                // word keeps its stored text; these eight columns are decoded.
                code =AES256Cipher.AES_Decode(code,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                type_word =AES256Cipher.AES_Decode(type_word,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                audio_uk =AES256Cipher.AES_Decode(audio_uk,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                audio_us =AES256Cipher.AES_Decode(audio_us,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                spelling_uk =AES256Cipher.AES_Decode(spelling_uk,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                spelling_us =AES256Cipher.AES_Decode(spelling_us,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                define =AES256Cipher.AES_Decode(define,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                img =AES256Cipher.AES_Decode(img,"DATABASE_KEY_PLACEHOLDER_32CHARS");

                Word wr = new Word();
                wr.setId(id);
                wr.setWord(name);
                wr.setCode(code);
                wr.setType(type_word);
                wr.setSpelling_uk(spelling_uk);
                wr.setSpelling_us(spelling_us);
                wr.setAudio_uk(audio_uk);
                wr.setAudio_us(audio_us);
                wr.setDefine(define);
                wr.setImg(img);
                wr.setStatus(st);
                arr_word.add(wr);

                //nếu muốn move đến bản ghi tiếp theo

                cursor.moveToNext();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();

        // The database closes before the callback, so the callback must not expect an open
        // database.
        db.close();

        out.onSuccess(arr_word);
    }

    /**
     * The callback gets true only when updateWordStatus reports more than 0, that is, when a row
     * changed.
     */
    public void setStar(int id,int status,LoadCallBackListener<Boolean> out){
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
        long check = repo.updateWordStatus(id,status);
        if(check <= 0){
            out.onSuccess(false);
        }else{
            out.onSuccess(true);
        }
    }

    /**
     * type 1 removes the favourite and type 0 adds it; other values call no callback. A delete
     * reports true when deleteFavouriteWord returns 0 or less. An add reports true when
     * addFavouriteWord returns more than 0.
     */
    public void SetFavourite(int word_id,int type,LoadCallBackListenerOut<Boolean> listener){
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

            long delete = repo.deleteFavouriteWord(word_id);
            if(delete <= 0){
                isDone = true;
                listener.onSuccess(isDone);
            }else{
                isDone = false;
                listener.onSuccess(isDone);
            }

        }else if(type == 0){

            long add = repo.addFavouriteWord(word_id);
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
     * Reports true when favourite_word has a row for this word id; the int is concatenated into
     * the SQL.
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

        selectCommand = "SELECT id,word_id FROM favourite_word WHERE word_id = "+id+" LIMIT 1";
        Cursor cursor = db.rawQuery(selectCommand, null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            listener.onSuccess(true);
        }else{
            listener.onSuccess(false);
        }
        cursor.close();
    }

    /**
     * Inserts into recent_word only if the id is not there yet. Since GetListSave orders history
     * by descending list-row id, a word viewed again keeps its earlier position instead of moving
     * to the top.
     */
    public void SaveRecentSearchWord(int word_id){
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

        selectCommand = "SELECT id,word_id FROM recent_word WHERE word_id = "+word_id+" LIMIT 1";
        Cursor cursor = db.rawQuery(selectCommand, null);
        if (!(cursor.moveToFirst() && cursor.getCount() != 0)) {
            repo.addRecenWord(word_id);
        }
        cursor.close();
    }

    /**
     * "history" reads recent_word and "favourite" reads favourite_word. Rows come back by
     * descending list-row id, so the newest additions come first.
     */
    public void GetListSave(String action, LoadCallBackListenerOut<ArrayList<Word>> out){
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
        ArrayList<Word> arr_word = new ArrayList<Word>();
        String table = "";

        if(action.equals("history")){
            table = "recent_word";
        }else if(action.equals("favourite")){
            table = "favourite_word";
        }

        // The table name is concatenated because SQLite cannot bind identifiers.
        selectCommand = "SELECT w.id,w.word,w.code,w.type,w.audio_uk,w.audio_us,w.spelling_uk,w.spelling_us,w.define,w.img,w.status FROM word w JOIN "+table+" f ON w.id = f.word_id ORDER BY f.id DESC";
        String name="", type_word="",spelling_uk="",spelling_us="",audio_uk="",audio_us="",define="",img="";
        String code = "";
        int id=0,st = 0;

        Cursor cursor = db.rawQuery(selectCommand, null);

        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {

                id = Integer.parseInt(cursor.getString(0));
                name = cursor.getString(1);
                code = cursor.getString(2);
                type_word = cursor.getString(3);
                audio_uk = cursor.getString(4);
                audio_us = cursor.getString(5);
                spelling_uk = cursor.getString(6);
                spelling_us = cursor.getString(7);
                define = cursor.getString(8);
                img = cursor.getString(9);
                st =  Integer.parseInt(cursor.getString(10));

                // Decoding matches SearchWord, so both methods produce Word objects in the same
                // form.
                code =AES256Cipher.AES_Decode(code,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                type_word =AES256Cipher.AES_Decode(type_word,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                audio_uk =AES256Cipher.AES_Decode(audio_uk,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                audio_us =AES256Cipher.AES_Decode(audio_us,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                spelling_uk =AES256Cipher.AES_Decode(spelling_uk,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                spelling_us =AES256Cipher.AES_Decode(spelling_us,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                define =AES256Cipher.AES_Decode(define,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                img =AES256Cipher.AES_Decode(img,"DATABASE_KEY_PLACEHOLDER_32CHARS");

                Word wr = new Word();
                wr.setId(id);
                wr.setWord(name);
                wr.setCode(code);
                wr.setType(type_word);
                wr.setSpelling_uk(spelling_uk);
                wr.setSpelling_us(spelling_us);
                wr.setAudio_uk(audio_uk);
                wr.setAudio_us(audio_us);
                wr.setDefine(define);
                wr.setImg(img);
                wr.setStatus(st);
                arr_word.add(wr);

                //nếu muốn move đến bản ghi tiếp theo


                cursor.moveToNext();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();

        db.close();

        // The list is partial if a row failed to parse or decode.
        out.onSuccess(arr_word);
    }

    /**
     * The long count from DeleteAllRecentWord is narrowed to int for the callback.
     */
    public void DeleteAllRecent(LoadCallBackListenerOut<Integer> out){
        long result = 0;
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
        result = repo.DeleteAllRecentWord();
        out.onSuccess((int) result);
    }

    /**
     * The long count from DeleteAllFavoritesWord is narrowed to int for the callback.
     */
    public void DeleteAllFavorites(LoadCallBackListenerOut<Integer> out){
        long result = 0;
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
        result = repo.DeleteAllFavoritesWord();
        out.onSuccess((int) result);
    }

}
