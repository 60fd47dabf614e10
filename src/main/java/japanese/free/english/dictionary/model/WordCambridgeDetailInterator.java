/*
 * Loads Cambridge learner-dictionary content and full word rows from the local database.
 * WordDetail looks for stored content in the word table's context column and decodes it when
 * present. Otherwise it POSTs the word's code to a remote API through the app-wide Volley queue.
 * On reply it passes the content to the listener and stores it with UpdateContentWord, so the next
 * call can be served locally. GetWordCode encodes a plain code so it can match the encoded code
 * column, then decodes the matching row into a Word. Both methods build a new DatabaseHelper per
 * call instead of using getInstance.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.AES256Cipher;
import japanese.free.english.dictionary.utils.App;
import japanese.free.english.dictionary.utils.NetworkUtils;
import japanese.free.english.dictionary.utils.Session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WordCambridgeDetailInterator {
    private Context context;

    public WordCambridgeDetailInterator(Context context) {
        this.context = context;
    }

    /**
     * The listener gets onSuccess from the stored copy or the network reply, or onErrorNoNetwork
     * when the request fails. It gets no call when decoding the stored copy throws or when there
     * is no network.
     */
    public void WordDetail(final Word word, LoadCallBackListenerOut<Word> listener){
        // Declared final because the Volley response listener uses it after this method has
        // returned.
        final DatabaseHelper repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        String context_word="";
        SQLiteDatabase db;
        db = repo.getWritableDatabase();
        String selectCommand = "SELECT context FROM word WHERE id = "+word.getId()+" LIMIT 1";
        Cursor cursor = db.rawQuery(selectCommand, null);
        // A stored, non-empty entry skips the network request. If decoding fails, the listener is
        // not called.
        if (cursor.moveToFirst() && cursor.getCount() != 0 && !TextUtils.isEmpty(cursor.getString(0))) {
            try{
                context_word = cursor.getString(0);
                context_word =AES256Cipher.AES_Decode(context_word,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                word.setContext(context_word);
                listener.onSuccess(word);
            }catch(Exception e){
                e.printStackTrace();
            }

        }else{
            if(NetworkUtils.hasNetWork(context)) {
                // The callbacks of this POST run later, after WordDetail has returned and closed
                // its cursor and helper.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://dictionary.example/api/dictionaries/cambridge-learner-english/content", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String content = "";
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // The success field is read as a string, and "true" in any letter case
                            // counts. If success is false or the JSON is malformed, content stays
                            // empty and the word is still delivered with an empty context.
                            if (Boolean.parseBoolean(jsonObj.getString("success"))) {
                                content = jsonObj.getJSONObject("data").getString("context");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The listener is notified before the local write, so it does not wait on
                        // the database.
                        word.setContext(content);
                        listener.onSuccess(word);

                        // Empty content is stored as well. Because an empty stored context fails
                        // the check before the request, the next call will fetch it again.
                        repo.UpdateContentWord("word", word, "1");
                        repo.close();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorNoNetwork(word);
                    }
                }) {
                    // The bearer token is read from Session each time the request builds its
                    // headers.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> head = new HashMap<>();
                        head.put("Content-Type", "application/x-www-form-urlencoded");
                        head.put("Authorization", "Bearer " + Session.getToken(context));
                        return head;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("code", word.getCode());
                        params.put("lang", "cambridge");

                        return params;
                    }
                };

                App.getInstance().addToRequestQueue(stringRequest);
            }else{
                // Only a toast is shown; the listener is not called in this branch.
                Toast.makeText(context, context.getResources().getString(R.string.no_network),Toast.LENGTH_SHORT).show();
            }
        }
        // These close right after the request is queued, before any reply arrives; the reply
        // handler closes repo again after its write.
        cursor.close();
        repo.close();
    }

    /**
     * The listener receives a decoded Word for the first row whose stored code equals the encoded
     * form of w, or null if there is none.
     */
    public void GetWordCode(final String w, final LoadCallBackListenerOut<Word> listener){
        String code = w;
        Word word = null;
        try{
            // The code column holds encoded text, so the lookup compares encoded forms. If
            // encoding throws, code stays the plain input and the query compares that against the
            // column instead.
            code = AES256Cipher.AES_Encode(code,"DATABASE_KEY_PLACEHOLDER_32CHARS");
            code = code.trim();

        }catch (Exception e){
            e.printStackTrace();
        }
        SQLiteDatabase db;
        db = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int progress) {

            }
        }).getWritableDatabase();
        String selectCommand = "SELECT id,word,code,type,audio_uk,audio_us,spelling_uk,spelling_us,define,status,img " +
                "FROM word WHERE code = ? LIMIT 1";

        String name = "",type="",spelling_uk="",spelling_us="",audio_uk="",audio_us="",define="",img="";
        String codes = "";
        int id=0,st = 0;

        // the code is bound as a query argument
        Cursor cursor = db.rawQuery(selectCommand, new String[]{String.valueOf(code)});

        // Only the first matching row is read because the query has LIMIT 1.
        if (cursor.moveToFirst() && cursor.getCount() != 0) {

            // This parse and the status parse below are outside any try, so a non-numeric value
            // throws out of the method.
            id = Integer.parseInt(cursor.getString(0));
            name = cursor.getString(1);
            codes = cursor.getString(2);
            type = cursor.getString(3);
            audio_uk = cursor.getString(4);
            audio_us = cursor.getString(5);
            spelling_uk = cursor.getString(6);
            spelling_us = cursor.getString(7);
            define = cursor.getString(8);
            st =  Integer.parseInt(cursor.getString(9));
            img = cursor.getString(10);
            // If one decode throws, fields decoded before it hold plain text, while that field and
            // later ones keep their stored text; the Word is still built and delivered.
            try{
                codes =AES256Cipher.AES_Decode(codes,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                type =AES256Cipher.AES_Decode(type,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                audio_uk =AES256Cipher.AES_Decode(audio_uk,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                audio_us =AES256Cipher.AES_Decode(audio_us,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                spelling_uk =AES256Cipher.AES_Decode(spelling_uk,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                spelling_us =AES256Cipher.AES_Decode(spelling_us,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                define =AES256Cipher.AES_Decode(define,"DATABASE_KEY_PLACEHOLDER_32CHARS");
                img =AES256Cipher.AES_Decode(img,"DATABASE_KEY_PLACEHOLDER_32CHARS");
            }catch(Exception e){
                e.printStackTrace();
            }

            word = new Word();
            word.setId(id);
            word.setWord(name);
            word.setCode(codes);
            word.setType(type);
            word.setSpelling_uk(spelling_uk);
            word.setSpelling_us(spelling_us);
            word.setAudio_uk(audio_uk);
            word.setAudio_us(audio_us);
            word.setDefine(define);
            word.setStatus(st);
            word.setImg(img);

            listener.onSuccess(word);

        }else{
            // No matching row gives the listener null, so callers must check for it.
            listener.onSuccess(null);
        }
        cursor.close();
        // Only the database is closed; the helper built for it is never kept.
        db.close();
    }

}
